package com.bravano.vvportal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.HashHelper;
import com.bravano.vvportal.util2.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads images by URL or file path: memory cache ({@code bitmapCache}, keyed by the MD5 of the URL), then the
 * image disk cache, then HTTP. Used as {@code ImageLoader.with(owner).load(url).into(view)} or
 * {@code .submit().get()} to fetch on the calling thread's behalf.
 */
public final class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT = 30000;

    private final Fragment fragment;

    private ImageLoader(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(null);
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(fragment);
    }

    public Request load(String url) {
        return new Request(this, url);
    }

    private boolean isAlive() {
        return fragment == null || fragment.isAdded();
    }

    public static void display(View owner, ImageView target, String url, int placeholderResId) {
        if (placeholderResId > 0) {
            target.setImageResource(placeholderResId);
        }
        if (owner != null && owner.getContext() != null) {
            with(owner.getContext()).load(url).into(target);
        }
    }

    public static String buildCoverUrl(String coverUrl, String coverDir, int coverId, int coverType) {
        if (TextUtils.isEmpty(coverUrl)) {
            return "";
        }
        if (coverUrl.startsWith("http://") || coverUrl.startsWith("https://")) {
            return coverUrl;
        }
        String base = !TextUtils.isEmpty(coverDir) && coverDir.startsWith("http") ? coverDir : ImageLoader2.getImageUrl("");
        String size = coverType >= 1 && coverType <= 3 ? "t" + coverType : "t1";
        return base + (base.endsWith("/") ? "" : "/") + coverUrl + "/" + size + ".jpg";
    }

    static Bitmap loadNow(String url, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = HashHelper.textMd5(url);
        Bitmap cached = VVPApplication.instance.bitmapCache.get(key);
        if (cached != null) {
            return cached;
        }
        String path = resolveFile(url, key);
        Bitmap bitmap = path == null ? null : BitmapLoader.loadScaledBitmap(path, reqWidth, reqHeight);
        if (bitmap != null) {
            VVPApplication.instance.bitmapCache.put(key, bitmap);
        }
        return bitmap;
    }

    private static String resolveFile(String url, String key) {
        if (url.startsWith("file://")) {
            return url.substring("file://".length());
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        File cacheFile = new File(CacheDirectories.getImgCacheDir(), key);
        if (cacheFile.isFile() && cacheFile.length() > 0) {
            return cacheFile.getAbsolutePath();
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            in = conn.getInputStream();
            File part = new File(cacheFile.getAbsolutePath() + ".part");
            BitmapLoader.writeToFile(in, part.getAbsolutePath());
            return part.renameTo(cacheFile) ? cacheFile.getAbsolutePath() : null;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            IoUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static final class Request {
        private final ImageLoader loader;
        private final String url;

        Request(ImageLoader loader, String url) {
            this.loader = loader;
            this.url = url;
        }

        public Future<Bitmap> submit() {
            FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return loadNow(url, 0, 0);
                }
            });
            VVPApplication.instance.executor.execute(task);
            return task;
        }

        public void into(final ImageView view) {
            if (view == null) {
                return;
            }
            view.setTag(R.id.image_loader_url, url);
            final int width = view.getWidth() > 0 ? view.getWidth() : ScreenUtils.getScreenWidth();
            final int height = view.getHeight() > 0 ? view.getHeight() : ScreenUtils.getScreenHeight();
            VVPApplication.instance.executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = loadNow(url, width, height);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null || !loader.isAlive() || !TextUtils.equals(url, (String) view.getTag(R.id.image_loader_url))) {
                                return;
                            }
                            if (view instanceof NetworkImageView) {
                                ((NetworkImageView) view).setDefaultImageBitmap(bitmap);
                            } else {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
    }
}
