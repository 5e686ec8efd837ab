/*
 * Static helpers for the book-set screens. They turn a book's or series' fields into small integer
 * codes, then bind those codes to views as icons, labels, visibility and sizes. The code from
 * getPriceType feeds getReadType, which feeds getIconType. The same price code drives
 * setActionButton, performBookAction and the count-label choice, so a button's icon and its click
 * action stay in step. The helpers keep no state of their own. They read VVPApplication.instance
 * for the member, growth record and resources, and ScreenUtils for pad or landscape checks and
 * screen metrics, so results can change when the device rotates.
 */
package com.bravano.vvportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.database.dao.ShelfRecordDao;
import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.image.ImageLoader2;
import com.bravano.vvportal.listener.BookActionListener;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.BookAttributes;
import com.bravano.vvportal.model.Channel;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.PeriodGoods;
import com.bravano.vvportal.model.Series;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.core.MediaItem;
import com.bravano.vvportal.util2.ViewUtils;
import com.bravano.vvportal.viewpager.PagerScroller;
import com.bravano.vvportal.viewpager.ScrollConfig;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stateless holder of static methods; every method reads its inputs or the global application and
 * screen singletons and writes only to the views or objects passed in.
 */
public final class BookSetViewUtil {
    /**
     * Returns 2 straight away for a previewable or printable book that has sub-items. Otherwise
     * only an "open free" book maps the price code through: 2 gives 0, 1 gives 1 and anything else
     * gives 2. A book that is not open free always gets 2.
     */
    public static int getReadType(int priceType, Book2 book) {
        // Checked before the free rules, so a book with sub-items gets 2 even when its
        // discountType is 0.
        if ((book.isPreviewable() || book.isPrintable()) && !book.subItems.isEmpty()){
            return 2;
        }
        boolean isOpenFree = false;
        if (StatusChecks.isSpecialCourse(book)) {
            if (book.isUnlimited()) {
                isOpenFree = true;
            }
        } else {
            if (book.discountType == 0) {
                isOpenFree = true;
            }
        }
        // Example: an ordinary book with discountType 0 and priceType 1 returns 1, while the same
        // book with discountType 3 returns 2 whatever the price code.
        if (isOpenFree) {
            if (priceType == 2) {
                return 0;
            } else if (priceType == 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }
    }

    /**
     * Picks 6 or 5 only when readType is 1 or 2 and the detail holds more entries than imageCount.
     * Otherwise it picks 4 for detail type 12 and 1 for every other type.
     */
    public static int getIconType(int readType, MediaDetail detail, int imageCount) {
        int fileType;
        // Example: readType 2, detail.count 10, imageCount 3 gives 5. The same detail with
        // imageCount 10 falls through to the type check instead, because the count is no longer
        // greater.
        if ((readType == 2 || readType == 1) && detail.count > imageCount) {
            if (readType == 1) {
                fileType = 6;
            } else {
                fileType = 5;
            }
        } else {
            if (detail.type == 12) {
                fileType = 4;
            } else {
                fileType = 1;
            }
        }
        return fileType;
    }

    /**
     * Maps totalPages and the free flag to the price code used by the action icons. For 3 it gives
     * 0 if free and 2 if not. For 2 it gives 1 only for a non-free book while the member is of
     * type 2, else 0. For 1 or 4 it gives 0, and for any other value it gives 2.
     */
    public static int getPriceType(int totalPages, boolean isFree) {
        int priceType;
        if (totalPages == 3) {
            if (isFree) {
                priceType = 0;
            } else {
                priceType = 2;
            }
        } else if (totalPages == 2) {
            // Reads the global member on each call; with no member signed in, totalPages 2 always
            // yields 0.
            Member member = VVPApplication.instance.member;
            boolean isMemberTypeTwo = member != null && member.type == 2;
            if (isMemberTypeTwo && !isFree) {
                priceType = 1;
            } else {
                priceType = 0;
            }
        } else if (totalPages == 1 || totalPages == 4) {
            priceType = 0;
        } else {
            priceType = 2;
        }
        return priceType;
    }

    /**
     * Returns true for totalPages 4 after hiding both texts, and callers use that to stop binding.
     * For every other value it makes both texts visible again, which resets views reused from an
     * earlier row.
     */
    private static boolean setVisibilityByState(int totalPages, TextView tvSecondText, TextView tvFirstText) {
        if (totalPages == 4) {
            tvSecondText.setVisibility(View.INVISIBLE);
            tvFirstText.setVisibility(View.INVISIBLE);
            return true;
        }
        tvSecondText.setVisibility(View.VISIBLE);
        tvFirstText.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Sets the image only when not in try mode, but always tags the view with 2 so a click handler
     * can read the action even while the button is hidden.
     */
    private static void setBuyIcon(boolean setBg, ImageView ibAction, boolean isTry) {
        if (!isTry) {
            int iconResId;
            if (setBg) {
                iconResId = R.mipmap.btn_book_set_buy;
            } else {
                iconResId = R.mipmap.btn_book_set_buy_2;
            }
            ibAction.setImageResource(iconResId);
        }
        ibAction.setTag(R.id.book_set_action_free_type, 2);
    }

    /**
     * Same pattern as setBuyIcon with tag value 1; setBg picks between the two login image
     * variants.
     */
    private static void setLoginIcon(boolean setBg, ImageView ibAction, boolean isTry) {
        if (!isTry) {
            int iconResId;
            if (setBg) {
                iconResId = R.mipmap.btn_book_set_login;
            } else {
                iconResId = R.mipmap.btn_book_set_login_2;
            }
            ibAction.setImageResource(iconResId);
        }
        ibAction.setTag(R.id.book_set_action_free_type, 1);
    }

    /**
     * Same pattern with tag value 0.
     */
    private static void setReadIcon(boolean setBg, ImageView ibAction, boolean isTry) {
        if (!isTry) {
            int iconResId;
            if (setBg) {
                iconResId = R.mipmap.btn_book_set_read;
            } else {
                iconResId = R.mipmap.btn_book_set_read_2;
            }
            ibAction.setImageResource(iconResId);
        }
        //0 阅读 1登录 2 购买
        ibAction.setTag(R.id.book_set_action_free_type, 0);
    }

    /**
     * Computes the price code from the book and shows the matching icon: 2 shows buy, 1 shows
     * login and 0 shows read. It returns that code so the caller can pass it to performBookAction
     * later.
     */
    public static int setActionButton(
            boolean setActionBtnBackGround,
            Book2 book,
            ImageView ibAction,
            boolean isTry) {
        int priceType = getPriceType(book.totalPages, book.free);

        // In try mode the button is gone and no icon is set, but the tag is still written by the
        // helper below.
        ibAction.setVisibility(isTry ? View.GONE : View.VISIBLE);
        if (priceType == 2) {
            setBuyIcon(setActionBtnBackGround, ibAction, isTry);
        } else if (priceType == 1) {
            setLoginIcon(setActionBtnBackGround, ibAction, isTry);
        } else {
            setReadIcon(setActionBtnBackGround, ibAction, isTry);
        }
        return priceType;
    }

    /**
     * Returns 0 only when the series is chargeable, on sale and already purchased, and the button
     * is then hidden. An unpurchased chargeable series shows the button and returns 2. A series
     * that is not chargeable or not on sale hides it and still returns 2.
     */
    public static int setSeriesActionButton(Series series, ImageView ibAction) {
        int priceType = 2;
        if (StatusChecks.isChargeable(series.chargeType) && StatusChecks.isOnSale(series.saleStatus)) {
            if (series.purchased) {
                ibAction.setVisibility(View.INVISIBLE);
                priceType = 0;
            } else {
                ibAction.setVisibility(View.VISIBLE);
            }
        } else {
            ibAction.setVisibility(View.INVISIBLE);
        }
        return priceType;
    }

    /**
     * Uses three columns on a landscape pad, two on a portrait pad and one on a phone; it is read
     * at creation time, so a rotated screen needs a new manager.
     */
    public static GridLayoutManager createGridLayoutManager(Context context) {
        int GRID_SPAN_COUNT;
        if (ScreenUtils.isPad()) {
            if (ScreenUtils.isLandscape())
                GRID_SPAN_COUNT = 3;
            else
                GRID_SPAN_COUNT = 2;
        } else
            GRID_SPAN_COUNT = 1;
        return new GridLayoutManager(context, GRID_SPAN_COUNT);
    }

    /**
     * Does nothing unless the activity is a BookStoreActivity.
     */
    public static void refreshBookSet(Activity activity) {
        if (activity instanceof BookStoreActivity) {
            BookStoreActivity bsa = (BookStoreActivity) activity;
            bsa.refreshBookSet();
        }
    }

    /**
     * Parses the md5 field as a number and divides it by 1024 twice. Example: "2097152" gives 2.0.
     * Text that does not parse gives 0.
     */
    private static double getSizeInMb(BookAttributes bookAttributes) {
        double mb = 0;
        try {
            String tmpKb = bookAttributes.md5;
            double kb = Double.parseDouble(tmpKb);
            mb = kb / 1024 / 1024;
        } catch (NumberFormatException e) {
        }
        return mb;
    }

    /**
     * Shows the label only when md5 is non-empty, and returns whether it did so, which
     * updateLabels uses.
     */
    private static boolean setPriceLabel(TextView tvPrice, BookAttributes bookAttributes, Resources res) {
        boolean notEmpty = false;
        if (!TextUtils.isEmpty(bookAttributes.md5)) {
            tvPrice.setVisibility(View.VISIBLE);

            double sizeInMb = getSizeInMb(bookAttributes);
            // Two fixed decimals, so 2.0 becomes "2.00" and an unparsable value becomes "0.00".
            DecimalFormat df = new DecimalFormat("0.00");
            String formatSize = df.format(sizeInMb);

            int text;
            if (StatusChecks.isZeroOrOne(bookAttributes.book.permissions)) {
                text = R.string.sts_11021;
            } else {
                text = R.string.sts_11030;
            }

            ViewUtils.setText(tvPrice, res.getString(text, formatSize));
            notEmpty = true;
        } else {
            tvPrice.setVisibility(View.GONE);
        }
        return notEmpty;
    }

    /**
     * Picks at most one phrase: a category count for permission types matched by isZeroOrType12
     * with a non-zero categoryId, a position value for type 1 at 1000 or above, or a category
     * count for type 4. Any other case leaves the view gone and returns false.
     */
    private static boolean setCountLabelText(TextView tvFlag, BookAttributes bookAttributes, Resources res) {
        String tmpPhase;
        if ((StatusChecks.isZeroOrType12(bookAttributes.book.permissions))
                && bookAttributes.book.categoryId != 0) {
            tmpPhase = res.getString(R.string.sts_11024, bookAttributes.book.categoryId);

        } else if (StatusChecks.isType1(bookAttributes.book.permissions)
                && bookAttributes.position >= 1000) {
            // Integer division: a position of 2500 is shown as 2, and positions below 1000 skip
            // this branch entirely.
            tmpPhase = res.getString(R.string.sts_11028, bookAttributes.position / 1000);

        } else if (StatusChecks.isType4(bookAttributes.book.permissions)) {
            tmpPhase = res.getString(R.string.sts_11033, bookAttributes.book.categoryId);
        } else {
            tmpPhase = "";
        }

        if (!TextUtils.isEmpty(tmpPhase)) {
            ViewUtils.setText(tvFlag, tmpPhase);
            tvFlag.setVisibility(View.VISIBLE);
            return true;
        } else {
            tvFlag.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Despite the view name, the text shown is the book's publisher; an empty publisher hides the
     * view and returns false.
     */
    private static boolean setAuthorText(TextView tvAuthorInfo, BookAttributes bookAttributes, Resources res) {
        String authorText;
        boolean notEmpty = false;
        if (!TextUtils.isEmpty(bookAttributes.book.publisher)) {
            tvAuthorInfo.setVisibility(View.VISIBLE);
            authorText = res.getString(R.string.sts_11005, bookAttributes.book.publisher);
            ViewUtils.setText(tvAuthorInfo, authorText);
            notEmpty = true;
        } else {
            tvAuthorInfo.setVisibility(View.GONE);
        }
        return notEmpty;
    }

    /**
     * Formats sourceUrl into the label; an empty sourceUrl hides the view and returns false.
     */
    private static boolean setPublisherText(TextView tvPublishInfo, BookAttributes bookAttributes, Resources res) {
        boolean notEmpty;
        if (!TextUtils.isEmpty(bookAttributes.sourceUrl)) {
            tvPublishInfo.setVisibility(View.VISIBLE);
            String tmpPublishInfo = res.getString(R.string.sts_11020, bookAttributes.sourceUrl);
            ViewUtils.setText(tvPublishInfo, tmpPublishInfo);
            notEmpty = true;
        } else {
            tvPublishInfo.setVisibility(View.GONE);
            notEmpty = false;
        }
        return notEmpty;
    }

    /**
     * Uses the default period goods of the book. With none, the view becomes invisible; otherwise
     * visibility is left to setBookValidityText with labelType 2 and period 1.
     */
    private static boolean setDeadlineText(TextView tvDeadline, Goods mediaDetail, Resources res) {
        PeriodGoods periodGoods = BookCatalog.findDefaultGoods(mediaDetail.periods);

        if(periodGoods == null)
            tvDeadline.setVisibility(View.INVISIBLE);
        else
            BookSetViewUtil.setBookValidityText(false, tvDeadline, periodGoods, res, 2, 1);

       // Reads visibility back rather than tracking it. If none of the three status checks in
       // setBookValidityText match, the view keeps whatever visibility it had before this call.
       return (tvDeadline.getVisibility() == View.VISIBLE);
    }

    /**
     * Prefixes the note with a fixed string and colours the first three characters with the item
     * text colour. The rest, from index 3 to the end, is coloured blue.
     */
    private static boolean setLabelText(TextView tvBookNote, BookAttributes bookAttributes, Resources res) {
        boolean notEmpty;
        if (!TextUtils.isEmpty(bookAttributes.note)) {
            tvBookNote.setVisibility(View.VISIBLE);
            String bookNote = bookAttributes.note;
            String doctorNote = res.getString(R.string.sts_11007);
            String tmp = doctorNote + bookNote;

            // The span ranges assume the prefix is three characters long; a longer prefix would be
            // split across the two colours.
            SpannableString ss = new SpannableString(tmp);
            int start = 0;
            int end = 3;
            int color = res.getColor(R.color.book_detail_book_item_text);
            ss.setSpan(new ForegroundColorSpan(color), start, end, 0);

            start = 3;
            end = tmp.length();
            color = res.getColor(R.color.blue);
            ss.setSpan(new ForegroundColorSpan(color), start, end, 0);
            tvBookNote.setText(ss);
            notEmpty = true;
        } else {
            notEmpty = false;
            tvBookNote.setVisibility(View.GONE);
        }
        return notEmpty;
    }

    /**
     * Binds all six labels and returns true only when every one of them came out empty, so the
     * caller can hide the whole label area.
     */
    public static boolean updateLabels(
            TextView tvFlag,
            TextView tvPublishInfo,
            TextView tvPrice,
            TextView tvAuthorInfo,
            TextView tvBookNote,
            TextView tvBookDeadline,
            BookAttributes bookAttributes,
            Resources res) {
        // Each setter is called into its own variable, so all six views are always bound; no
        // short-circuit skips a label.
        boolean isAuthorEmpty = !setAuthorText(tvAuthorInfo, bookAttributes, res);
        boolean isNoteEmpty = !setLabelText(tvBookNote, bookAttributes, res);
        boolean isPriceEmpty = !setPriceLabel(tvPrice, bookAttributes, res);
        boolean isFlagEmpty = !setCountLabelText(tvFlag, bookAttributes, res);
        boolean isPublishInfoEmpty = !setPublisherText(tvPublishInfo, bookAttributes, res);
        boolean isDeadlineEmpty = !setDeadlineText(tvBookDeadline, bookAttributes.book, res);
        return isAuthorEmpty && isNoteEmpty && isPriceEmpty && isFlagEmpty && isPublishInfoEmpty && isDeadlineEmpty;
    }

    /**
     * Runs only on pads. It hides the view with topWrapId through a ConstraintSet and then gives
     * the cover a fixed 375 by 603 dp size. Its top margin is 30 dp in landscape and 60 dp in
     * portrait.
     */
    public static void layoutCover(ConstraintLayout root, View imgBookCover, int topWrapId) {
        if (!ScreenUtils.isPad()) return;

        boolean isLandscape = ScreenUtils.isLandscape();

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 375, ScreenUtils.getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 603, ScreenUtils.getDisplayMetrics());
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isLandscape ? 30 : 60, ScreenUtils.getDisplayMetrics());

        // The set is cloned from the current layout before the single change, so the other
        // constraints in root are kept when it is applied.
        ConstraintSet set = new ConstraintSet();
        set.clone(root);
        set.setVisibility(topWrapId, View.INVISIBLE);
        set.applyTo(root);

        // The cast requires that the cover's parent gives it margin layout params, which
        // ConstraintLayout children have.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgBookCover.getLayoutParams();
        params.width = width;
        params.height = height;
        params.topMargin = topMargin;
        imgBookCover.setLayoutParams(params);
    }

    // Returns true only for status 0, which is stored as read state 1.
    private static boolean setReadState(Book2 book, int readState) {
        if (readState == 4) {
            book.readState = 4;
        } else if (readState == 1) {
            book.readState = 1;
        } else if (readState == 3) {
            book.readState = 3;
        } else if (readState == 0) {
            book.readState = 1;
            return true;
        } else if (readState == 2) {
            book.readState = 2;
        }
        return false;
    }

    /**
     * Looks up the book's index in the series by id and updates its readState. It then returns the
     * shelf progress for the module type. It returns null when the series has no id map, the id is
     * missing, the book list is empty or the status is 0.
     */
    public static int[] getBookSetPositions(Series series, int booksId, int status, int moduleType) {
        if (series.bookIdIndexMap == null) return null;

        Integer posBookInListTmp = series.bookIdIndexMap.get(booksId);
        int posBookInList;
        if (posBookInListTmp != null && !series.bookList.isEmpty()) {
            posBookInList = posBookInListTmp;
        } else {
            return null;
        }

        Book2 book = series.bookList.get(posBookInList);
        // Status 0 is still written to the book, as read state 1, before the null return, so the
        // caller's book object changes even on that path.
        if (setReadState(book, status)) {
            return null;
        }

        // Progress comes from the shelf record DAO singleton for the whole series, not just the
        // book found above.
        return ShelfRecordDao.getInstance().computeProgress(series, moduleType);
    }

    /**
     * Same as the five-argument form with isPad false.
     */
    public static boolean setTitleBar(int contentType, String title, String subtitle, ChannelTitleBar catalogTitleBar) {
        return setTitleBar(contentType, title, subtitle, catalogTitleBar, false);
    }

    /**
     * Only contentType 2 carries titles, and only then does it return true. Any other type clears
     * both titles.
     */
    public static boolean setTitleBar(int contentType, String title, String subtitle, ChannelTitleBar catalogTitleBar, boolean isPad) {
        boolean needTitleBar;
        if (contentType == 2) {
            needTitleBar = true;
            // An empty value and the literal text "null" are both treated as no title, so a
            // stringified null is never displayed.
            if (TextUtils.isEmpty(title) || title.equals("null")) {
                title = null;
            }
            if (TextUtils.isEmpty(subtitle) || subtitle.equals("null")) {
                subtitle = null;
            }

            catalogTitleBar.setTitles(title, subtitle, isPad);
        } else {
            needTitleBar = false;
            catalogTitleBar.setTitles(null, null, isPad);
        }

        return needTitleBar;
    }

    public static float getDefaultBannerHeight() {
        return getBigBannerHeight(false, 0);
    }

    /**
     * Height is the available width times a fixed fraction. The fraction is 0.31 on a phone and
     * 0.208 on a pad when isMargin is set, and 0.375 on a phone and 0.358 on a pad when it is not.
     */
    public static float getBigBannerHeight(boolean isMargin, int playWidth) {
        final float HEIGHT_PERCENT;
        float bannerHeight;
        float bannerWidth;

        if (isMargin) {
            if (ScreenUtils.isPad()) HEIGHT_PERCENT = 0.208f;
            else HEIGHT_PERCENT = 0.31f;
        } else {
            if (ScreenUtils.isPad()) HEIGHT_PERCENT = 0.358f;
            else HEIGHT_PERCENT = 0.375f;
        }

        int screenWidth;
        // Only a landscape pad without margin subtracts the side margin dimension twice; every
        // other case uses the full screen width.
        if (ScreenUtils.isPad() && ScreenUtils.isLandscape() && !isMargin) {
            VVPApplication app = VVPApplication.instance;
            Resources res = app.getResources();
            screenWidth = ScreenUtils.getScreenWidth() - res.getDimensionPixelSize(R.dimen.iv_big_banner_margin_pad_land) * 2;
        } else {
            screenWidth = ScreenUtils.getScreenWidth();
        }

        // Example: a phone 1080 px wide with isMargin false and playWidth 0 gives 1080 × 0.375 =
        // 405 px.
        bannerWidth = screenWidth - playWidth;
        bannerHeight = bannerWidth * HEIGHT_PERCENT;
        return bannerHeight;
    }

    /**
     * Treats a channel field as a dp width: spacing on a landscape pad, rows on a portrait pad and
     * style on a phone. The result is truncated to pixels, so a value of 120 at density 2.0 gives
     * 240.
     */
    public static int getItemWidthPx(Channel channel) {
        int COL_PERCENT;
        final float density = ScreenUtils.getDisplayMetrics().density;

        if (ScreenUtils.isPad()) {
            if (ScreenUtils.isLandscape()) COL_PERCENT = channel.spacing;
            else COL_PERCENT = channel.rows;
        } else {
            COL_PERCENT = channel.style;
        }

        return (int) (COL_PERCENT * density);
    }

    /**
     * Chooses a unit by size, and "#.#" keeps at most one decimal. Example: 999 gives "999", 1500
     * gives "1.5" in the thousand string, and 25000 gives "2.5" in the ten-thousand string.
     * 12345678 gives "1.2" in the last string.
     */
    public static String formatReadCount(int popularityCount) {
        String count;
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (popularityCount < 10000) {
            if (popularityCount < 1000) {
                count = decimalFormat.format(popularityCount);
                return VVPApplication.instance.getString(R.string.read_count, count);
            } else {
                // Rounding can reach the next unit's value: 9999 becomes "10" under the thousand
                // string, because the ten-thousand branch starts only at 10000.
                count = decimalFormat.format(popularityCount / 1000.0F);
                return VVPApplication.instance.getString(R.string.read_thousand, count);
            }
        } else if (popularityCount < 10000000) {
            count = decimalFormat.format(popularityCount / 10000.0F);
            return VVPApplication.instance.getString(R.string.read_thousand_10, count);
        } else {
            count = decimalFormat.format(popularityCount / 1E07F);
            return VVPApplication.instance.getString(R.string.read_million_10, count);
        }
    }

    public static String formatTimeAgo(Context context, long time) {
        return formatTimeAgo(context, time, false);
    }

    // time is given in seconds
    public static String formatTimeAgo(Context context, long time, boolean alternative) {
        // Works in seconds, so the stored time must be epoch seconds; a millisecond value would
        // look far in the future and take the fallback branch.
        long now = System.currentTimeMillis() / 1000L;
        Integer minCount = 1;
        String text;
        // Zero, a time equal to now and a future time all fall to the last branch and show one
        // minute.
        if (time != 0L && now > time) {
            long elapsed = now - time;
            if (elapsed <= 3600L) {
                long minutes = elapsed / 60L;
                // Keeps the minimum at one: an elapsed time of 30 s shows 1 minute, and exactly
                // 3600 s shows 60 minutes.
                if (minutes == 0L) {
                    minutes = 1L;
                }
                text = alternative ? String.format(context.getString(R.string.s0005), minutes)
                        : String.format(context.getString(R.string.s0004), minutes);
            } else if (elapsed <= 86400L) {
                long hours = elapsed / 3600L;
                if (hours == 0L) {
                    hours = 1L;
                }
                text = alternative ? String.format(context.getString(R.string.s0007), hours)
                        : String.format(context.getString(R.string.s0006), hours);
            } else if (elapsed <= 172800L) {
                text = context.getString(alternative ? R.string.s0009 : R.string.s0008);
            } else {
                // Beyond 172800 s it shows a date formatted with the pattern from resources in the
                // default locale; the time is multiplied by 1000 for Date.
                SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.sts_19036),
                        Locale.getDefault());
                String date = format.format(new Date(1000L * time));
                text = alternative ? String.format(context.getString(R.string.s0011), date)
                        : String.format(context.getString(R.string.s0010), date);
            }
        } else {
            // Uses the same strings as the minute branch with a fixed count of 1.
            text = alternative ? String.format(context.getString(R.string.s0005), minCount)
                    : String.format(context.getString(R.string.s0004), minCount);
        }
        return text;
    }

    public static String formatLabel(Context context, String text) {
        return String.format(context.getString(R.string.s0013), text);
    }

    /**
     * Falls back to the plain name when displayName is null or empty.
     */
    public static String getDisplayName(Book2 book) {
        if (TextUtils.isEmpty(book.displayName)) {
            return book.name;
        }
        return book.displayName;
    }

    /**
     * Starts the cover load and then sizes the view. A square cover type uses the width dimension
     * for both sides, and any other type uses the separate width and height dimensions. It returns
     * the URL it loaded.
     */
    public static String setBookCover(BookAttributes bookAttributes, NetworkImageView ivCover, Resources res) {
        String coverUrl = ImageLoader2.getCoverUrl(bookAttributes.book);
        ImageLoader2.loadCover(ivCover, coverUrl, bookAttributes.book.permissions);
        ViewGroup.LayoutParams params = ivCover.getLayoutParams();
        int height;
        int width;
        if (StatusChecks.isSquareCover(bookAttributes.book.permissions)) {
            height = res.getDimensionPixelSize(R.dimen.book_detail_book_width);
            width = height;
        } else {
            height = res.getDimensionPixelSize(R.dimen.book_detail_book_height);
            width = res.getDimensionPixelSize(R.dimen.book_detail_book_width);
        }
        params.height = height;
        params.width = width;
        ivCover.setVisibility(View.VISIBLE);
        return coverUrl;
    }

    public static String getDisplayName(Series series) {
        if (TextUtils.isEmpty(series.displayName)) {
            return series.name;
        }
        return series.displayName;
    }

    /**
     * Returns the slice for a zero-based page of NUM_ITEM_CATA items. Example with 7 items and a
     * page size of 3: page 1 gives indices 3 to 5, and page 2 gives only index 6. A page past the
     * end gives an empty list.
     */
    public static ArrayList getPageItems(int pageIndex, int NUM_ITEM_CATA, List dataList) {
        int dataSize = dataList.size();
        ArrayList tmps = new ArrayList();
        // When the full page fits, it copies exactly NUM_ITEM_CATA items; otherwise the loop below
        // copies from the page start to the end of the list.
        int end = (pageIndex + 1) * NUM_ITEM_CATA;
        if (end <= dataSize) {
            int offset = pageIndex * NUM_ITEM_CATA;
            for (int i = 0; i < NUM_ITEM_CATA; i++) {
                tmps.add(dataList.get(i + offset));
            }
        } else {
            for (int i = pageIndex * NUM_ITEM_CATA; i < dataSize; i++) {
                tmps.add(dataList.get(i));
            }
        }
        return tmps;
    }

    /**
     * The cast requires a RecyclerView child; all four margins are reset, which undoes any earlier
     * setItemTopMargin on a recycled view.
     */
    public static void clearItemMargins(View itemView) {
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
    }

    /**
     * Converts the channel's marginTop from dp to pixels and truncates it; the other three margins
     * are set to 0.
     */
    public static void setItemTopMargin(View itemView, Channel channel) {
        int topMargin = (int) (channel.marginTop * ScreenUtils.getDisplayMetrics().density);
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(0, topMargin, 0, 0);
    }

    /**
     * Shows an audio, video or multimedia flag for file types 1, 2 and 3. Any other type,
     * including values from getIconType such as 4, 5 or 6, hides the view. A null view is ignored.
     */
    public static void setFlagIcon(ImageView ivFlag, int fileType) {
        if (ivFlag == null) return;
        if (fileType == 1) {
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setImageResource(R.mipmap.book_flag_audio);
        } else if (fileType == 3) {
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setImageResource(R.mipmap.book_flag_multimedia);
        } else if (fileType == 2) {
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setImageResource(R.mipmap.book_flag_video);
        } else {
            ivFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same condition as setBookCountText: totalPages 1, 2 or 4, or 3 with price code 0, shows the
     * free-book count. Every other case shows bookAttributes.count in a different string.
     */
    public static void setCountText(TextView tvCount, int totalPages, int priceType, Context context,
                                    BookAttributes bookAttributes) {
        ViewUtils.setText(tvCount,
                totalPages != 1 && totalPages != 4 && totalPages != 2 && (totalPages != 3 || priceType != 0)
                ? String.format(context.getString(R.string.sts_130611), bookAttributes.count)
                : String.format(context.getString(R.string.sts_11002), countFreeBooks(bookAttributes)));
    }

    public static void setTypeLabel(TextView tvLabel, int type, Resources res) {
        ViewUtils.setText(tvLabel, res.getString(StatusChecks.isType4(type) ? R.string.sts_17001 : R.string.sts_11027));
    }

    public static void setDefaultLabel(TextView tvLabel, Resources res) {
        ViewUtils.setText(tvLabel, res.getString(R.string.sts_11035));
    }

    /**
     * Preview is checked before trial, so a book with both gets the preview label.
     */
    public static void setReadLabel(TextView tvLabel, BookAttributes bookAttributes, Resources res) {
        ViewUtils.setText(tvLabel,
                res.getString(bookAttributes.book.hasPreview() ? R.string.sts_11015
                        : bookAttributes.book.hasTrial() ? R.string.sts_110151 : R.string.sts_11016));
    }

    /**
     * Same branch rule as setCountText. The free-book branch then also picks between two strings
     * by permission type 4.
     */
    public static void setBookCountText(BookAttributes bookAttributes, int priceType, Resources res, TextView tvCount) {
        int totalPages = bookAttributes.book.totalPages;
        if (totalPages != 1 && totalPages != 4 && totalPages != 2 && (totalPages != 3 || priceType != 0)) {
            ViewUtils.setText(tvCount, res.getString(R.string.sts_11001, bookAttributes.count));
        } else {
            setChapterCountText(bookAttributes, tvCount, res);
        }
    }

    private static void setChapterCountText(BookAttributes bookAttributes, TextView tvCount, Resources res) {
        ViewUtils.setText(tvCount,
                res.getString(StatusChecks.isType4(bookAttributes.book.permissions) ? R.string.sts_11003 : R.string.sts_11002,
                        countFreeBooks(bookAttributes)));
    }

    /**
     * Counts the books whose free flag is set; a null list counts as 0.
     */
    private static int countFreeBooks(BookAttributes bookAttributes) {
        int free = 0;
        if (bookAttributes.books != null) {
            for (Book2 book : bookAttributes.books) {
                if (book.free) {
                    free++;
                }
            }
        }
        return free;
    }

    /**
     * Uses the same codes as setActionButton: 2 starts a purchase with an empty extra argument, 1
     * asks for login and any other value opens the book.
     */
    public static void performBookAction(BookActionListener listener, Book2 book, int priceType) {
        if (priceType == 2) {
            listener.onBuyBook(book, "");
        } else if (priceType == 1) {
            listener.onLogin();
        } else {
            listener.onReadBook(book);
        }
    }

    /**
     * Applies the same clickable state to every view passed; passing no views does nothing.
     */
    public static void setViewsClickable(boolean clickable, View... views) {
        for (View view : views) {
            view.setClickable(clickable);
        }
    }

    /**
     * Runs getPriceType and getReadType in sequence, so the result is one of 0, 1 or 2.
     */
    public static int getStatusFlag(Book2 book) {
        int priceType = BookSetViewUtil.getPriceType(book.totalPages, book.free);
        return BookSetViewUtil.getReadType(priceType, book);
    }

    /**
     * Splits the screen into equal columns and removes both margins twice from each. Example: 1080
     * px with 3 columns and margins of 10 and 5 gives 360 - 20 - 10 = 330.
     */
    private static int calcBookWidth(int screenWidth, int markMarginW, int coverMarginW, int spanCount) {
        return (screenWidth / spanCount) - markMarginW * 2 - coverMarginW * 2;
    }

    /**
     * Starts from the default card width and shrinks it only when the default no longer fits. The
     * threshold is six columns on a landscape pad, four on a portrait pad and three on a phone.
     */
    public static int[] getCardSizes() {
        int markMarginH = VVPApplication.instance.getResources().getDimensionPixelSize(R.dimen.card_shadow_vertical);
        int markMarginW = VVPApplication.instance.getResources().getDimensionPixelSize(R.dimen.card_shadow_horizontal);
        int bgMarginR = VVPApplication.instance.getResources().getDimensionPixelSize(R.dimen.bs_book_btn_delete_size);
        int bgMarginL = VVPApplication.instance.getResources().getDimensionPixelSize(R.dimen.bs_item_layout_margin_t);
        int sizeDefault = (int) VVPApplication.instance.getResources().getDimension(R.dimen.bs_book_bg_width);
        int margin = (int) VVPApplication.instance.getResources().getDimension(R.dimen.bs_item_layout_margin_h);
        // bookWidth is the space one default card takes with its shadow and layout margins on both
        // sides, and it is only used for the fit test below.
        int bookWidth = sizeDefault + markMarginW * 2 + margin * 2;

        int screenWidth = ScreenUtils.getScreenWidth();
        if (ScreenUtils.isPad()) {
            if (ScreenUtils.isLandscape()) {
                if (screenWidth <= bookWidth * 6) {
                    sizeDefault = calcBookWidth(screenWidth, margin, markMarginW, 6);
                }
            } else {
                if (screenWidth <= bookWidth * 4) {
                    sizeDefault = calcBookWidth(screenWidth, margin, markMarginW, 4);
                }
            }
        } else {
            if (screenWidth <= bookWidth * 3) {
                sizeDefault = calcBookWidth(screenWidth, margin, markMarginW, 3);
            }
        }

        int imageWidth = sizeDefault;
        // Height is always 1.3 times the width, truncated; a width of 330 gives 429.
        int imageHeight = (int) ((double) imageWidth * 1.3);

        // Order of the result: image width, image height, vertical shadow, horizontal shadow, then
        // the full card width and height with the extra background margin and both shadows added.
        return new int[]{imageWidth, imageHeight, markMarginH, markMarginW, imageWidth + bgMarginR + markMarginW * 2, imageHeight + bgMarginL + markMarginH * 2};
    }

    /**
     * Returns the inputs unchanged when sizeMin fits the column count: six on a landscape pad,
     * five on a portrait pad and four on a phone. Otherwise it derives a smaller sizeMin from the
     * screen width with a fixed gutter and scales the other sizes from it.
     */
    public static int[] calcBookSizes(int sizeMin, int sizeMax, int paddingL, int paddingR, int paddingL2, int paddingR2,
                                      int paddingT, int paddingT2,
                                      int screenWidth, double aspectRatio) {
        if (ScreenUtils.isPad()) {
            if (ScreenUtils.isLandscape()) {
                if (screenWidth > sizeMin * 6) {
                    return new int[]{sizeMin, sizeMax, paddingL, paddingR, paddingL2, paddingR2};
                }
                // Example of the scale-down path on a phone with 1000 px: 980 / 4 gives a sizeMin
                // of 245.
                sizeMin = (screenWidth - 40) / 6;
            } else {
                if (screenWidth > sizeMin * 5) {
                    return new int[]{sizeMin, sizeMax, paddingL, paddingR, paddingL2, paddingR2};
                }
                sizeMin = (screenWidth - 40) / 5;
            }
        } else {
            if (screenWidth > sizeMin * 4) {
                return new int[]{sizeMin, sizeMax, paddingL, paddingR, paddingL2, paddingR2};
            }
            sizeMin = (screenWidth - 20) / 4;
        }

        // Continuing the example with an aspectRatio of 1.5, sizeMax becomes 367. A paddingT of 20
        // then gives 347, and 347 / 1.5 gives 231.
        sizeMax = (int) ((double) sizeMin * aspectRatio);
        paddingL = sizeMax - paddingT;
        paddingR = (int) ((double) paddingL / aspectRatio);
        paddingT = sizeMax - paddingT2;
        paddingL2 = (int)(((double)paddingT)/aspectRatio);

        // Unlike the early returns, the third and fourth slots here hold the ratio-scaled value
        // and the height-minus-paddingT value. The example gives {245, 367, 231, 347, 218, 327}
        // when paddingT2 is 40.
        return new int[]{sizeMin, sizeMax, paddingR, paddingL, paddingL2, paddingT};
    }

    /**
     * Width is the screen width minus 7.5 dp on each side, and height is that width times a fixed
     * factor.
     */
    public static float[] getCoverSize() {
        float viewWidth = ScreenUtils.getScreenWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f * 2, ScreenUtils.getDisplayMetrics());
        return new float[]{viewWidth, viewWidth * 0.46376812f};
    }

    /**
     * Handles three period states and leaves the view untouched for any other. State zero shows a
     * superscript marker only for labelType 1 and hides the view otherwise. State one shows a day
     * count. State two shows a start-to-end date range for labelType 1 and a fixed string for
     * other types.
     */
    public static void setBookValidityText(
            boolean isHighBg, TextView tvBookValid, PeriodGoods periodGoods, Resources res,
            int labelType, int period) {
        if (periodGoods.isStatusZeroFor(period)) {
            if (labelType == 1) {
                tvBookValid.setVisibility(View.VISIBLE);
                setSuperscriptText(isHighBg, tvBookValid, res);
            } else {
                tvBookValid.setVisibility(View.INVISIBLE);
            }

        } else if (periodGoods.isStatusOneFor(period)) {
            tvBookValid.setVisibility(View.VISIBLE);
            String tmpBoughtValid = res.getString(R.string.sts_13041, periodGoods.daysFor(period));
            ViewUtils.setText(tvBookValid, tmpBoughtValid);

        } else if (periodGoods.isStatusTwoFor(period)) {
            tvBookValid.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat(res.getString(R.string.sts_19033), Locale.getDefault());
            long start = periodGoods.startFor(period);
            // Start and end are epoch seconds, so they are multiplied by 1000 before formatting
            // with the pattern from resources.
            String startText = format.format(new Date(start * 1000));
            long end = periodGoods.endFor(period);
            String endText = format.format(new Date(end * 1000));
            String tmpBoughtValid = res.getString(R.string.sts_13052, startText, endText);
            if (labelType == 1) {
                ViewUtils.setText(tvBookValid, tmpBoughtValid);
            } else {
                ViewUtils.setText(tvBookValid, res.getString(R.string.sts_13044));
            }
        }
    }

    /**
     * With a high background it raises the first character of a fixed string as superscript;
     * otherwise it clears the text.
     */
    public static void setSuperscriptText(boolean isHighBg, TextView tvBookValid, Resources res) {
        if (isHighBg) {
            String start = res.getString(R.string.sts_13046);
            SpannableString ss = new SpannableString(start);
            SuperscriptSpan superscriptSpan = new SuperscriptSpan();
            // The span covers index 0 to 1, so the resource string must have at least one
            // character.
            ss.setSpan(superscriptSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBookValid.setText(ss);
        } else {
            tvBookValid.setText("");
        }
    }

    /**
     * Like refreshBookSet, it does nothing for activities other than BookStoreActivity.
     */
    public static void refreshBookSetStatus(Activity activity) {
        if (activity instanceof BookStoreActivity) {
            BookStoreActivity bsa = (BookStoreActivity) activity;
            bsa.refreshBookSetStatus();
        }
    }

    /**
     * Keeps the default icon unless a member exists, is not of type two and has a growth record.
     * Type three then picks boy or girl by gender, type two picks the baby icon and any other
     * record picks the prepare icon.
     */
    public static int getMemberHeadIcon(){
        int resId = R.mipmap.ic_member_head_def;
        VVPApplication app = VVPApplication.instance;
        if(app.member != null && !app.member.isTypeTwo()){
            GrowthRecord record = app.growthRecord;
            if(record != null) {
                if(record.isTypeThree()){
                    resId = record.isGenderMale() ? R.mipmap.ic_baby_boy : R.mipmap.ic_baby_girl;
                } else if(record.isTypeTwo()) {
                    resId = R.mipmap.ic_baby_baby;
                } else {
                    resId = R.mipmap.ic_baby_prepare;
                }
            }
        }
        return resId;
    }

    /**
     * Only the left padding depends on level: 2 and 1 use their own values and every other level
     * uses paddingLeft; the other sides are reset to 0.
     */
    public static void setPaddingByType(MediaItem category, int paddingLeft, int paddingLeftOne, int paddingLeftTwo, View float_catalogue_book_layout) {
        if (category.level == 2) {
            float_catalogue_book_layout.setPadding(paddingLeftTwo, 0, 0, 0);

        } else if (category.level == 1) {
            float_catalogue_book_layout.setPadding(paddingLeftOne, 0, 0, 0);

        } else {
            float_catalogue_book_layout.setPadding(paddingLeft, 0, 0, 0);
        }
    }

    /**
     * Swaps ViewPager's private scroller for a PagerScroller built from the config, then sets its
     * duration. If the field cannot be found or set, the stack trace is printed and the pager
     * keeps its own scroller.
     */
    public static void setPagerScroller(ScrollConfig scrollConfig, ViewPager viewPager, int mScrollDurationInitial) {
        try {
            Class<ViewPager> _viewPager = ViewPager.class;
            // The field is looked up by name through reflection, so this depends on the ViewPager
            // library keeping that private field name.
            Field field = _viewPager.getDeclaredField("mScroller");
            field.setAccessible(true);
            PagerScroller scroller = new PagerScroller(viewPager.getContext(), scrollConfig);
            field.set(viewPager, scroller);
            // Set after the scroller is installed; the value applies to the new scroller only.
            scroller.scrollDuration = mScrollDurationInitial;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setTitleBar, this also sets visibility. The bar shows only for contentType 2 when at
     * least one title remains after cleaning, and every other path ends with the bar gone.
     */
    public static void setTitleBarVisible(int contentType, String title, String subtitle, ChannelTitleBar catalogTitleBar, boolean isPad) {
        if (contentType == 2) {
            if (TextUtils.isEmpty(title) || title.equals("null")) {
                title = null;
            }
            if (TextUtils.isEmpty(subtitle) || subtitle.equals("null")) {
                subtitle = null;
            }

            // Both titles blank or "null" skips setTitles, so the bar keeps its old text while
            // being hidden below.
            if (title != null || subtitle != null) {
                catalogTitleBar.setVisibility(View.VISIBLE);
                catalogTitleBar.setTitles(title, subtitle, isPad);
                return;
            }
        } else {
            catalogTitleBar.setTitles(null, null, isPad);
        }
        catalogTitleBar.setVisibility(View.GONE);
    }

    /**
     * All four flags are false, so after the price is applied the price view is always made
     * visible.
     */
    public static void bindStatus(Book2 book, TextView tvPrice, TextView tvDiamondPrice) {
        bindStatusInternal(book, tvPrice, tvDiamondPrice, false, false, false, false);
    }

    /**
     * 绑定Status
     */
    private static void bindStatusInternal(Book2 book, TextView tvPrice, TextView tvDiamondPrice,
                                           boolean showSingle, boolean goneSingle, boolean unconditionallyVis, boolean considerQuantity) {
        // A book whose period goods are part-only hides both price texts and skips all price
        // formatting.
        Resources res = VVPApplication.instance.getResources();
        PeriodGoods periodGoods = book.period;
        if (periodGoods != null && periodGoods.isPartOnly()) {
            tvDiamondPrice.setVisibility(View.INVISIBLE);
            tvPrice.setVisibility(View.INVISIBLE);
        } else {

            // totalPages 4 stops here with both texts already hidden by the helper.
            if (setVisibilityByState(book.totalPages, tvPrice, tvDiamondPrice)) return;

            int visibility = View.INVISIBLE;
            double price = ViewUtils.getBookPrice(book);
            boolean goneCon;
            // For totalPages 1 and 2 the second view shows a fixed label. Every other value shows
            // the full price there and a discounted price in the first view.
            if (book.totalPages == 1) {
                ViewUtils.setText(tvDiamondPrice, res.getString(R.string.sts_13022));
                goneCon = ViewUtils.applyPrice(res, tvPrice, price);

            } else if (book.totalPages == 2) {
                ViewUtils.setText(tvDiamondPrice, res.getString(R.string.sts_13018));
                goneCon = ViewUtils.applyPrice(res, tvPrice, price);

            } else {
                // goneCon is whatever the ViewUtils apply method returned and feeds the visibility
                // choice below.
                ViewUtils.applyPriceText(res, tvDiamondPrice, price);

                double discount = ViewUtils.getDiscountPrice(book);
                goneCon = ViewUtils.applyDiscountPrice(res, tvPrice, discount, price);
            }

            // With showSingle and goneSingle both set, as bindStatusOnly passes, the price view
            // always ends up gone. With showSingle alone, it would be visible only when goneCon is
            // true.
            if (showSingle) {
                if (!goneCon || goneSingle) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
            } else if (!unconditionallyVis || (goneCon && !considerQuantity)) {
                visibility = View.VISIBLE;
            }

            // For bindStatusWithFlag the view is visible only when goneCon is true and
            // considerQuantity is false; otherwise it stays invisible rather than gone, so it
            // keeps its space.
            tvPrice.setVisibility(visibility);
        }
    }

    /**
     * Passes showSingle and goneSingle, so the price view ends up gone for every book that reaches
     * the visibility step.
     */
    public static void bindStatusOnly(Book2 book, TextView tvPrice, TextView tvDiamondPrice) {
        bindStatusInternal(book, tvPrice, tvDiamondPrice, true, true, false, false);
    }

    /**
     * Passes unconditionallyVis, so visibility depends on goneCon and on considerQuantity being
     * false.
     */
    public static void bindStatusWithFlag(Book2 book, TextView tvPrice, TextView tvDiamondPrice, boolean considerQuantity) {
        bindStatusInternal(book, tvPrice, tvDiamondPrice, false, false, true, considerQuantity);
    }
}
