package com.bravano.vvportal.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.logs.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * File and bitmap I/O of the viewers. Protected files (page images, thumbnails, covers, lyrics) are stored
 * XOR-ed with a key; an empty key means a plain file.
 */
public final class BitmapLoader {
    private static final int TIMEOUT = 30000;

    private static byte[] crypt(byte[] data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return data;
        }
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readBytes(in);
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    private static void writeBytes(byte[] data, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    private static boolean isRemote(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return readBytes(in);
            } finally {
                IoUtil.closeQuietly(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readSource(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (isRemote(url)) {
            return fetch(url);
        }
        File file = new File(url);
        return file.isFile() ? readBytes(file) : null;
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decodeScaled(byte[] data, int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap blankBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(VVPApplication.instance.getResources().getColor(R.color.viewer_blank_page_color));
        return bitmap;
    }

    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        try {
            return isFileExists(path) ? decodeScaled(readBytes(new File(path)), reqWidth, reqHeight) : null;
        } catch (IOException | OutOfMemoryError e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static Bitmap loadBitmap(String url, String key, int reqWidth, int reqHeight) {
        try {
            return decodeScaled(crypt(readSource(url), key), reqWidth, reqHeight);
        } catch (IOException | OutOfMemoryError e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static Bitmap loadPageBitmap(String url, String key, int reqWidth, int reqHeight) {
        return loadBitmap(url, key, reqWidth, reqHeight);
    }

    public static void saveBitmap(String path, Bitmap bitmap, String key) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try {
            writeBytes(crypt(out.toByteArray(), key), new File(path));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public static Bitmap createDefaultPageBitmap() {
        return blankBitmap(Math.max(1, ScreenUtils.getScreenWidth() / 2), Math.max(1, ScreenUtils.getScreenHeight() / 2));
    }

    public static Bitmap getDefaultThumbnail() {
        Resources res = VVPApplication.instance.getResources();
        return blankBitmap(res.getDimensionPixelSize(R.dimen.viewer_thumbnail_width), res.getDimensionPixelSize(R.dimen.viewer_thumbnail_height));
    }

    public static String decryptFile(int bookId, String path, String key) {
        try {
            File source = new File(path);
            if (!source.isFile()) {
                return null;
            }
            if (TextUtils.isEmpty(key)) {
                return source.getAbsolutePath();
            }
            File target = new File(CacheDirectories.getMediaCacheDir(bookId), CacheDirectories.encodeName(source.getAbsolutePath()));
            if (!target.exists() || target.lastModified() < source.lastModified()) {
                writeBytes(crypt(readBytes(source), key), target);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String downloadImage(int bookId, String imagePath, String key) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        try {
            File local;
            if (isRemote(imagePath)) {
                local = CacheDirectories.getFileWithSameExtension(bookId, imagePath);
                if (local == null) {
                    local = CacheDirectories.getHashedBookFile(bookId, imagePath);
                }
            } else if (new File(imagePath).isFile()) {
                local = new File(imagePath);
            } else {
                local = CacheDirectories.getHashedBookFile(bookId, imagePath);
            }
            if (!local.isFile()) {
                String url = isRemote(imagePath) ? imagePath : VVPApplication.instance.appInfo.speedOssUrl + "/" + imagePath;
                byte[] data = fetch(url);
                if (data == null) {
                    return null;
                }
                writeBytes(data, local);
            }
            return decryptFile(bookId, local.getAbsolutePath(), key);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String getMimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outMimeType != null) {
            return options.outMimeType;
        }
        return URLConnection.guessContentTypeFromName(path);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static String getDirPath(File dir) {
        return dir.getAbsolutePath();
    }

    public static String readFile(File file) throws IOException {
        return new String(readBytes(file), StandardCharsets.UTF_8);
    }

    public static String readTextFile(String path) {
        try {
            return isFileExists(path) ? readFile(new File(path)).trim() : null;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    // the book file the unzipped media package left at the path (BookDataLoader.readTxtFile: menu.txt, media.txt)
    public static File toFile(String path) {
        return new File(path);
    }

    public static void saveToFile(String content, File dest) {
        if (content == null) {
            return;
        }
        try {
            writeBytes(content.getBytes(StandardCharsets.UTF_8), dest);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public static void writeToFile(InputStream in, String destination) throws IOException {
        File target = new File(destination);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
