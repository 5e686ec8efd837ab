/*
 * Static display helpers used by the app's activities. Two throttles keep their window starts in
 * static fields and persist them to one shared AppPrefs timestamp, so each throttle reloads it
 * after a restart. adjustOrientation and restoreOrientation are meant as a pair: the second
 * returns to portrait wherever the first could have changed the orientation. Text sizes are
 * measured by laying out throwaway TextViews. Month counts for a VIP period come from a calendar
 * difference between two millisecond instants.
 */
package com.bravano.vvportal.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.portal.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.viewer.activity.BookActivity;
import com.bravano.vvportal.settings.AppPrefs;

import androidx.core.util.Pair;

import java.util.Calendar;
import java.util.Date;

public class DisplayUtils {
    /**
     * Window start for isIntervalElapsedA, shared by isFirstIntervalDue and isThirdIntervalDue;
     * zero means it has not been loaded from AppPrefs yet.
     */
    private static long lastRefreshTime;
    /**
     * Window start for isIntervalElapsedB; it is loaded from and saved to the same stored
     * timestamp as lastRefreshTime, but kept apart in memory.
     */
    private static long lastPromptTime;
    /**
     * Monotonic time of the last accepted click; it is zero until the first call, so the first
     * click is never fast.
     */
    private static long lastClickTime;

    /**
     * Rejected clicks don't move the stamp, so the 800 ms window counts from the last accepted
     * click: taps at t, t+500 and t+900 ms give false, true, false. elapsedRealtime is unaffected
     * by changes to the wall clock.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Returns true while the first interval has not passed since the stored stamp; once it passes,
     * this returns false and restarts the window.
     */
    public static boolean isFirstIntervalDue() {
        return isIntervalElapsedA(VVPApplication.instance.firstCheckInterval);
    }

    public static boolean isSecondIntervalDue() {
        return isIntervalElapsedB(VVPApplication.instance.secondCheckInterval);
    }

    /**
     * Uses the second interval but path A, so it shares lastRefreshTime with isFirstIntervalDue,
     * and a reset by either one restarts both.
     */
    public static boolean isThirdIntervalDue() {
        return isIntervalElapsedA(VVPApplication.instance.secondCheckInterval);
    }

    /**
     * Returns true inside the window and false once it elapses. For example, with threshold 60000
     * and stamp 1000, now=50000 gives 49000 < 60000, so true; now=70000 sets and saves the stamp
     * 70000 and returns false.
     */
    private static boolean isIntervalElapsedA(long threshold) {
        // The stamp is loaded lazily on first use, so the window carries over from the previous
        // run.
        if (lastRefreshTime == 0) {
            lastRefreshTime = AppPrefs.getLastClickTime();
        }
        long now = System.currentTimeMillis();

        // If the wall clock was set back past the stamp, the negative difference would keep
        // returning true until the clock caught up; restarting at now caps the wait at one
        // threshold.
        if (now < lastRefreshTime) {
            lastRefreshTime = now;
        }

        if (now - lastRefreshTime >= threshold) {
            lastRefreshTime = now;
            // The new stamp is persisted so the next launch resumes this window.
            AppPrefs.saveLastClickTime(lastRefreshTime);
            return false;
        }

        return true;
    }

    /**
     * Same logic as isIntervalElapsedA with its own in-memory stamp, though it reads and writes
     * the same stored value.
     */
    private static boolean isIntervalElapsedB(long threshold) {
        if (lastPromptTime == 0) {
            lastPromptTime = AppPrefs.getLastClickTime();
        }
        long now = System.currentTimeMillis();

        if (now < lastPromptTime) {
            lastPromptTime = now;
        }

        if (now - lastPromptTime >= threshold) {
            lastPromptTime = now;
            AppPrefs.saveLastClickTime(lastPromptTime);
            return false;
        }

        return true;
    }

    /**
     * Phones are locked to portrait; on tablets the current request is left unchanged.
     */
    public static void lockPortraitUnlessPad(Activity activity) {
        if (!ScreenUtils.isPad()) {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setLandscapeOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void setPortraitOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setUnspecifiedOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            hideSoftInput(activity.getCurrentFocus());
        }
    }

    public static void hideKeyboard(Dialog dialog) {
        if (dialog != null) {
            hideSoftInput(dialog.getCurrentFocus());
        }
    }

    /**
     * A null focus or a null window token (view not attached) means there is nothing to dismiss.
     * HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
     */
    private static void hideSoftInput(View focusedView) {
        if (focusedView != null) {
            IBinder token = focusedView.getWindowToken();
            if (token != null) {
                InputMethodManager imm = (InputMethodManager) VVPApplication.instance.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setImmersiveMode(View decorView) {
        int flags;
        // API 19+ adds IMMERSIVE_STICKY, so bars swiped in hide again by themselves. Below that,
        // the first touch reveals the bars and clears the hide flags.
        if (Build.VERSION.SDK_INT >= 19) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * A video-mode MultimediaActivity hands control to applyVideoOrientation, and books choose by
     * start page. Other viewers and non-viewer screens only unlock rotation on tablets, leaving
     * phones as they are.
     */
    public static void adjustOrientation(BaseActivity baseActivity) {
        if (baseActivity.isViewerActivity()) {
            if (baseActivity instanceof MultimediaActivity) {
                MultimediaActivity multimediaActivity = (MultimediaActivity) baseActivity;

                if (multimediaActivity.isVideoMode()) {
                    multimediaActivity.applyVideoOrientation();
                }

            } else if (baseActivity instanceof BookActivity) {
                adjustBookOrientation((BookActivity) baseActivity);
            } else {
                if (ScreenUtils.isPad()) {
                    setUnspecifiedOrientation(baseActivity);
                }
            }
        } else {
            if (ScreenUtils.isPad()) {
                setUnspecifiedOrientation(baseActivity);
            }
        }
    }

    // Orientation follows the book's start page mode
    private static void adjustBookOrientation(BookActivity bookActivity) {
        // Mode 2 leaves orientation alone, and 3 forces sensor landscape. Mode 4 does so only when
        // isFlipped, 1 unlocks on tablets only, and any other value unlocks on every device.
        switch (bookActivity.viewerState.startPage) {
            case 1:

                if (ScreenUtils.isPad()) {
                    setUnspecifiedOrientation(bookActivity);
                }

                break;
            case 2:

                break;
            case 3:
                setLandscapeOrientation(bookActivity);
                break;
            case 4:

                if (bookActivity.viewerState.isFlipped) {
                    setLandscapeOrientation(bookActivity);
                }

                break;
            default:
                setUnspecifiedOrientation(bookActivity);
                break;
        }
    }

    /**
     * A video-mode MultimediaActivity goes to portrait whatever applyVideoOrientation chose. Other
     * screens return to portrait only on tablets, matching where adjustOrientation unlocked them.
     */
    public static void restoreOrientation(BaseActivity baseActivity) {
        if (baseActivity.isViewerActivity()) {
            if (baseActivity instanceof MultimediaActivity) {
                MultimediaActivity multimediaActivity = (MultimediaActivity) baseActivity;

                if (multimediaActivity.isVideoMode()) {
                    setPortraitOrientation(multimediaActivity);
                }
            } else if (baseActivity instanceof BookActivity) {
                restoreBookOrientation((BookActivity) baseActivity);
            } else {
                if (ScreenUtils.isPad()) {
                    setPortraitOrientation(baseActivity);
                }
            }
        } else {
            if (ScreenUtils.isPad()) {
                setPortraitOrientation(baseActivity);
            }
        }
    }

    private static void restoreBookOrientation(BookActivity bookActivity) {
        // Mirrors adjustBookOrientation case by case, going to portrait where that method could
        // have changed the orientation; mode 2 is again untouched.
        switch (bookActivity.viewerState.startPage) {
            case 1:
                if (ScreenUtils.isPad()) {
                    setPortraitOrientation(bookActivity);
                }

                break;
            case 2:

                break;
            case 3:
                setPortraitOrientation(bookActivity);
                break;
            case 4:

                if (bookActivity.viewerState.isFlipped) {
                    setPortraitOrientation(bookActivity);
                }
                break;
            default:
                setPortraitOrientation(bookActivity);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void clearImmersiveMode(View decorView) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so on any version this clears every flag
        // setImmersiveMode set, layout flags included.
        if (Build.VERSION.SDK_INT >= 19) {
            int flags = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(flags);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * The tablet image depends on the current orientation, so calling this again after rotation
     * picks the matching image.
     */
    public static void setWelcomeImage(ImageView imgVWelcome) {
        int id;
        if (ScreenUtils.isPad()) {
            id = ScreenUtils.isLandscape() ? R.mipmap.bg_welcome_pad_land : R.mipmap.bg_welcome_pad;
        } else {
            id = R.mipmap.bg_welcome_phone;
        }
        imgVWelcome.setImageResource(id);
    }

    /**
     * Null, empty, or missing '#' all give black, which rejects names such as "red" even though
     * parseColor accepts them. Bad hex like "#12" throws IllegalArgumentException and is also
     * mapped to black; "#FF0000" gives 0xFFFF0000.
     */
    public static int parseColorSafe(String colorStr) {
        try {
            if (TextUtils.isEmpty(colorStr) || !colorStr.startsWith("#")) {
                return Color.BLACK;
            }

            return Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.BLACK;
        }
    }

    public static int[] measureTextSize(Context context, String text, int sp, int maxWidth) {
        return measureTextLines(context, text, sp, TypedValue.COMPLEX_UNIT_SP, maxWidth, false);
    }

    public static int[] measureTextWithSpacing(Context context, String text, int sp, int maxWidth, float spacingAdd, float spacingMultiplier) {
        return measureTextFull(context, text, sp, TypedValue.COMPLEX_UNIT_SP, maxWidth, false, spacingAdd, spacingMultiplier);
    }

    /**
     * The width is capped at maxWidth so the text wraps, and the height is unspecified so it grows
     * to fit every line. The result is {height in px, line count}, and mode is a TypedValue unit.
     * With singleLine, both the count and the height cover one line.
     */
    public static int[] measureTextLines(Context context, String text, int size, int mode, int maxWidth, boolean singleLine) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(mode, size);
        if (singleLine) {
            textView.setMaxLines(1);
        }
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new int[]{textView.getMeasuredHeight(), textView.getLineCount()};
    }

    /**
     * Like measureTextLines, but each line is spaced by its height times spacingMultiplier plus
     * spacingAdd px, so only the height reflects spacing.
     */
    private static int[] measureTextFull(Context context, String text, int size, int mode, int maxWidth, boolean singleLine, float spacingAdd, float spacingMultiplier) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(mode, size);
        textView.setLineSpacing(spacingAdd, spacingMultiplier);
        if (singleLine) {
            textView.setMaxLines(1);
        }
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new int[]{textView.getMeasuredHeight(), textView.getLineCount()};
    }

    /**
     * With an unspecified width the text wraps only at explicit newlines, so this returns the
     * widest line in px; maxHeight caps only the height.
     */
    public static int measureTextWidth(Context context, String text, int sp, int maxHeight) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        return textView.getMeasuredWidth();
    }

    /**
     * Whole months from dateDiffParts, ignoring leftover days. Below 37 vipDays, (37 - vipDays)/4
     * is subtracted and the result rounded: 14 months with vipDays 30 gives round(12.25) = 12.
     * There is no floor, so 2 months with vipDays 0 gives -7.
     */
    public static int monthsBetween(int vipDays, long startMillis, long endMillis) {
        Pair<int[], Float> diffParts = dateDiffParts(startMillis, endMillis);
        int[] parts = diffParts.first;

        int months = parts[0] * 12 + parts[1];

        if (vipDays < 37) {
            float compensateMonths = (37 - vipDays) / 4.0F;
            months = Math.round(months - compensateMonths);
        }

        return months;
    }

    /**
     * Same month count as monthsBetween, paired with the leftover-day fraction from dateDiffParts.
     */
    public static Pair<Integer, Float> monthsBetweenWithFraction(int vipDays, long startMillis, long endMillis) {
        Pair<int[], Float> diffParts = dateDiffParts(startMillis, endMillis);
        int[] parts = diffParts.first;

        int months = parts[0] * 12 + parts[1];
        if (vipDays < 37) {
            float compensateMonths = (37 - vipDays) / 4.0F;
            months = Math.round(months - compensateMonths);
        }
        return new Pair<>(months, diffParts.second);
    }

    /**
     * Returns {years, months, days} plus days as a fraction of a month, using calendar fields in
     * the default time zone.
     */
    private static Pair<int[], Float> dateDiffParts(long startMillis, long endMillis) {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.setTime(new Date(startMillis));
        endCal.setTime(new Date(endMillis));

        int startYear = startCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding one gives 1 to 12.
        int startMonth = startCal.get(Calendar.MONTH) + 1;
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);

        int endYear = endCal.get(Calendar.YEAR);
        int endMonth = endCal.get(Calendar.MONTH) + 1;
        int endDay = endCal.get(Calendar.DAY_OF_MONTH);

        // The end month's length divides the fraction unless days are borrowed below.
        int lastDay = endCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        int years = endYear - startYear;
        int months = endMonth - startMonth;

        // For example, 2022-11-20 to 2023-02-10 gives months -9, so years becomes 0 and months 12
        // - 11 + 2 = 3; since day 10 < 20, months becomes 2.
        if (months < 0) {
            years--;
            months = 12 - startMonth + endMonth;

            if (endDay < startDay) {
                months--;
            }
        } else if (months == 0) {
            // The same month with an earlier day borrows a year: 2022-05-20 to 2023-05-10 gives 0
            // years, 11 months.
            if (endDay < startDay) {
                years -= 1;
                months = 11;
            }
        }

        int remainderDays;
        if (endDay > startDay) {
            remainderDays = endDay - startDay;
        } else if (endDay < startDay) {
            // Days are counted from the start day in the month before the end month. For
            // 2022-11-20 to 2023-02-10, January has 31 days, giving 31 - 20 + 10 = 21.
            endCal.add(Calendar.MONTH, -1);
            lastDay = endCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            remainderDays = lastDay - startDay + endDay;
        } else {
            remainderDays = 0;
            if (months == 12) {
                years += 1;
                months = 0;
            }
        }

        // For example, 15 leftover days over a 30-day April gives 0.5, and 21 over January's 31
        // gives about 0.68.
        float fraction = remainderDays * 1.0F / lastDay;

        return new Pair<>(new int[]{years, months, remainderDays}, fraction);
    }
}
