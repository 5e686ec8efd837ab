package com.bravano.vvportal.epubx.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ReaderUtil {

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Applies the user's system font scale to a text size given in dp.
     */
    public static int scaleTextSize(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(size * dm.scaledDensity / dm.density);
    }
}
