/*
 * Static helpers that size and place dialog windows and set how dialog fragments can be dismissed.
 * Each sizing method reads the dialog's window and silently does nothing when it is null. Sizes
 * come from dimension resources or from ScreenUtils screen metrics. Gravity is set before the
 * layout in each case. setDialogSize and setCancelable are shortcuts that forward fixed flags to
 * the fuller methods.
 */
package com.bravano.vvportal.util2;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cn.touchv.portal.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.display.ScreenUtils;

public class DialogSizeHelper {
    public static void setHelperDialogSize(Dialog d) {
        // Uses the application's resources instead of taking a Resources argument, so the dialog
        // is a square of helper_dialog_size on each side.
        Resources res = VVPApplication.instance.getResources();
        Window w = d.getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER);
            w.setLayout(res.getDimensionPixelSize(R.dimen.helper_dialog_size), res.getDimensionPixelSize(R.dimen.helper_dialog_size));
        }
    }

    public static void setAudioProgressSize(Dialog d, Resources res) {
        Window w = d.getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER);
            w.setLayout(res.getDimensionPixelSize(R.dimen.viewer_audio_progress_view_width), res.getDimensionPixelSize(R.dimen.viewer_audio_progress_view_height));
        }
    }

    /**
     * Same as setDialogLayout with both flags false. On a phone this gives screen width by content
     * height; on a pad it gives the fixed size for dialogType.
     */
    public static void setDialogSize(Dialog d, Resources res, int dialogType) {
        setDialogLayout(d, res, dialogType, false, false);
    }

    public static void setDialogLayout(Dialog d, Resources res, int dialogType, boolean isFullScreen, boolean isStatusBarNotCompat) {
        Window w = d.getWindow();
        if (w != null) {
            int width;
            int height;
            // Full screen ignores dialogType. The width is always the screen width, and the height
            // drops to the content height unless isStatusBarNotCompat asks for the whole screen
            // height.
            if (isFullScreen) {
                width = ScreenUtils.getScreenWidth();

                if (!isStatusBarNotCompat) {
                    height = ScreenUtils.getContentHeight();
                } else {
                    height = ScreenUtils.getScreenHeight();
                }
            } else {
                if (ScreenUtils.isPad()) {
                    // On a pad, dialogType 1 picks the mod_password dimensions, and every other
                    // value, including 0, falls to the login dimensions.
                    switch (dialogType) {
                        default:
                            height = res.getDimensionPixelSize(R.dimen.login_dialog_height);
                            width = res.getDimensionPixelSize(R.dimen.login_dialog_width);
                            break;

                        case 1:
                            height = res.getDimensionPixelSize(R.dimen.mod_password_dialog_height);
                            width = res.getDimensionPixelSize(R.dimen.mod_password_dialog_width);
                            break;
                    }
                } else {
                    // A phone gets the same size as full screen, even when isFullScreen is false.
                    width = ScreenUtils.getScreenWidth();
                    if (!isStatusBarNotCompat) {
                        height = ScreenUtils.getContentHeight();
                    } else {
                        height = ScreenUtils.getScreenHeight();
                    }
                }
            }
            w.setGravity(Gravity.CENTER);
            w.setLayout(width, height);
        }
    }

    public static void setCancelable(DialogFragment r, boolean b) {
        // Passes the same flag for both, so a back press and an outside touch are either both
        // allowed or both blocked.
        setCancelableOutsideTouch(r, b, b);
    }

    public static void setCancelableOutsideTouch(DialogFragment r, boolean b, boolean t) {
        r.setCancelable(b);
        // getDialog() is dereferenced without a check, so this must run after the fragment has
        // created its dialog.
        r.getDialog().setCanceledOnTouchOutside(t);
    }

    public static void setFullScreen(Dialog d) {
        Window w = d.getWindow();
        if (w != null) {
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public static void setMenuDialogLayout(Dialog d, Resources res) {
        Window w = d.getWindow();
        if (w != null) {
            // On a pad or in landscape the menu is a fixed-width panel; in portrait on a phone it
            // spans the full width. Either way it hugs the start edge at full height.
            int menuWidth = ScreenUtils.isPad() || ScreenUtils.isLandscape()
                    ? res.getDimensionPixelSize(R.dimen.viewer_menu_dialog_width)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            w.setGravity(Gravity.START);
            w.setLayout(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public static void setPayDialogLayout(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(resources.getDimensionPixelSize(R.dimen.pay_dialog_width), resources.getDimensionPixelSize(R.dimen.pay_dialog_height));
        }
    }

    public static void setShareDialogLayout(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchored to the bottom at full width, with the height taken from the
            // share_dialog_width dimension.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.share_dialog_width));
        }
    }
}
