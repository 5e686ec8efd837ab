package com.bravano.vvportal.launch;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util2.HashHelper;

/**
 * Checks whether third-party SDK keys are configured and loads cached thumbnails.
 */
public class ThirdPartyConfig {

    // ======================== XG Push ========================

    /**
     * Check if XG Push access credentials are configured.
     */
    public static boolean isXgPushConfigured() {
        String accessKey = VVPApplication.instance.getString(R.string.xg_access_key);
        String accessId = VVPApplication.instance.getString(R.string.xg_access_id);
        return !TextUtils.isEmpty(accessKey) && !accessKey.equals("-1")
                && !TextUtils.isEmpty(accessId) && !accessId.equals("-1");
    }

    // ======================== QQ ========================

    /**
     * Check if QQ app ID is configured.
     */
    public static boolean isQqConfigured() {
        return !TextUtils.isEmpty("YOUR_QQ_APP_ID");
    }

    public static boolean isWxConfigured() {
        TextUtils.isEmpty("-1");
        return false;
    }

    public static boolean isSinaConfigured() {
        TextUtils.isEmpty("-1");
        return false;
    }

    public static boolean isAliConfigured() {
        TextUtils.isEmpty("-1");
        return false;
    }

    public static boolean isHuaweiConfigured() {
        TextUtils.isEmpty("-1");
        return false;
    }

    // ======================== Third-Party Image Cache ========================

    /**
     * Load a cached thumbnail for a third-party image URL.
     * Checks the first bitmap cache, then the fallback cache.
     * Returns a scaled 100x100 bitmap, or null if the URL is empty or the image is not cached.
     *
     * @param imageUrl the remote image URL
     * @return scaled thumbnail bitmap or null
     */
    public static Bitmap loadCachedThumbnail(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;

        String hash = HashHelper.textMd5(imageUrl);
        Bitmap bmp = VVPApplication.instance.bitmapCache.get(hash);

        if (bmp == null) {
            bmp = VVPApplication.instance.fallbackBitmapCache.get(hash);
        }

        if (bmp != null) {
            return Bitmap.createScaledBitmap(bmp, 100, 100, true);
        }
        return null;
    }
}
