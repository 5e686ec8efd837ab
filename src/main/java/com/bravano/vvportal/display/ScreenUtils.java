/*
 * Reads screen sizes and device flags, mostly from the application resources' DisplayMetrics,
 * which follow the current configuration, and reads the physical display size through a reflective
 * getRealMetrics call. getContentHeight subtracts a status bar height taken from an internal
 * dimension, with a fixed fallback. getScaleAfterOffset and getScreenRatio divide the longer side
 * by the shorter. No state is kept between calls.
 */
package com.bravano.vvportal.display;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Subtracts offset from the height, then divides the larger of that and the width by the
     * smaller; for example, 1920x1080 with offset 120 gives 1800 / 1080 ≈ 1.667. An offset equal
     * to the height makes the divisor zero, which in float arithmetic yields infinity.
     */
    public static float getScaleAfterOffset(int offset) {
        int heightPx = ScreenUtils.getScreenHeight();
        int widthPx = ScreenUtils.getScreenWidth();
        int offsetH = heightPx - offset;
        float scale;
        if (offsetH > widthPx) {
            scale = offsetH * 1.0f / widthPx;
        } else {
            scale = widthPx * 1.0f / offsetH;
        }
        return scale;
    }

    public static Point getRealScreenSize(WindowManager windowManager) {
        Point p = new Point();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // If the lookup or invocation fails, the returned point stays at (0, 0).
        try {
            // Display.getRealMetrics is looked up reflectively
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // The call fills dm in place with the full display size.
            method.invoke(display, dm);
            p.x = dm.widthPixels;
            p.y = dm.heightPixels;
        }
        catch (Exception e) {
            e.printStackTrace(); }
        return p;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return VVPApplication.instance.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * With the 75px fallback on a 1920px-high screen, this returns 1845.
     */
    public static int getContentHeight() {
        DisplayMetrics dm = getDisplayMetrics();
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        return dm.heightPixels - statusBarHeight;
    }

    public static float getScreenRatio() {
        int heightPx = ScreenUtils.getScreenHeight();
        int widthPx = ScreenUtils.getScreenWidth();
        // Equal sides fall through to the else branch and give exactly 1, so the result is never
        // below 1.
        if (heightPx > widthPx) {
            return heightPx * 1.0f / widthPx;
        } else {
            return widthPx * 1.0f / heightPx;
        }
    }

    public static double getScreenDiagonalInches() {
        DisplayMetrics dm = getDisplayMetrics();
        // Each side is converted to inches by its own axis dpi. For example, 1080px at 400 dpi is
        // 2.7 in and 1920px at 400 dpi is 4.8 in, giving sqrt(7.29 + 23.04) ≈ 5.51.
        return Math.sqrt(
                Math.pow(dm.widthPixels / dm.xdpi, 2) +
                        Math.pow(dm.heightPixels / dm.ydpi, 2)
        );
    }

    public static int getStatusBarHeight() {
        // falls back to 75px when the internal dimension can't be read
        int statusBarHeight = 75;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is turned into an int via its string form and
            // then resolved to pixels for this device.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = VVPApplication.instance.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e) { e.printStackTrace(); }
        return statusBarHeight;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * Both flags come from boolean resources, so they follow whichever resource qualifiers match
     * the current configuration.
     */
    public static boolean isLandscape() {
        return VVPApplication.instance.getResources().getBoolean(R.bool.is_land);
    }

    public static boolean isPad() {
        return VVPApplication.instance.getResources().getBoolean(R.bool.is_pad);
    }
}
