package com.bravano.vvportal.image;

import android.text.TextUtils;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.model.Goods;

/**
 * Image URLs of the server's resources (covers stored as {@code <cover dir>/t1.jpg}, ads, login background)
 * and loading them into network image views.
 */
public final class ImageLoader2 {
    private static final String DEFAULT_COVER_FILE = "t1.jpg";

    private static boolean isAbsolute(String path) {
        return path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://") || path.startsWith("/");
    }

    public static String getImageUrl(String name) {
        String base = VVPApplication.instance.appInfo.speedOssUrl;
        if (base == null) {
            base = "";
        }
        if (TextUtils.isEmpty(name)) {
            return base;
        }
        if (isAbsolute(name)) {
            return name;
        }
        return base + (base.endsWith("/") ? "" : "/") + name;
    }

    public static String getAdImageName(AppConfig.Ad ad) {
        AppConfig.Ad.AdImages images = ad.images;
        if (images == null) {
            return "";
        }
        String preferred;
        if (ScreenUtils.isPad()) {
            preferred = ScreenUtils.isLandscape() ? images.largeUrl : images.mediumUrl;
        } else {
            preferred = images.smallUrl;
        }
        if (!TextUtils.isEmpty(preferred)) {
            return preferred;
        }
        if (!TextUtils.isEmpty(images.mediumUrl)) {
            return images.mediumUrl;
        }
        if (!TextUtils.isEmpty(images.largeUrl)) {
            return images.largeUrl;
        }
        return images.smallUrl == null ? "" : images.smallUrl;
    }

    public static String getCoverUrl(String coverPath, String code, String coverSuffix) {
        if (TextUtils.isEmpty(coverPath)) {
            return "";
        }
        if (isAbsolute(coverPath)) {
            return coverPath;
        }
        String file = TextUtils.isEmpty(coverSuffix) ? DEFAULT_COVER_FILE : coverSuffix;
        return getImageUrl(coverPath + "/" + file);
    }

    public static String getCoverUrl(Goods goods) {
        return goods == null ? "" : getCoverUrl(goods.cover, null, null);
    }

    public static String getCoverPath(Goods goods) {
        return getCoverUrl(goods);
    }

    public static void loadCover(NetworkImageView view, String coverUrl, int permissions) {
        view.setDefaultImageResId(R.drawable.default_book_cover);
        view.setErrorImageResId(R.drawable.default_book_cover);
        ImageLoader.with(view.getContext()).load(coverUrl).into(view);
    }

    public static void loadImage(NetworkImageView view, String path) {
        ImageLoader.with(view.getContext()).load(path).into(view);
    }
}
