/*
 * Downloads the fragment's image off the main thread, picks GIF or scaled-bitmap display from its
 * MIME type, stores the result on the fragment and then signals the fragment's handler.
 */
package com.bravano.vvportal.viewer.media;

import android.text.TextUtils;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.BitmapLoader;

class ImageLoadThread extends Thread {
    final FullscreenImageFragment fragment;

    ImageLoadThread(FullscreenImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String his = DemoTool.socialEIrelia(new int[]{0});

            // Reads activity from this thread; if the fragment was detached first, the resulting
            // NullPointerException is caught and logged.
            String path = BitmapLoader.downloadImage(
                    fragment.activity.bookState.bookId,
                    fragment.imagePath,
                    his);

            if (!TextUtils.isEmpty(path)) {
                String mimeType = BitmapLoader.getMimeType(path);
                if ("image/gif".equals(mimeType)) {
                    fragment.isGif = true;
                    fragment.gifUrl = path;
                } else {
                    fragment.isGif = false;
                    // Page size is truncated to int, for example 719.8 becomes 719.
                    fragment.bitmap = BitmapLoader.loadScaledBitmap(path, (int) fragment.pageWidth,
                            (int) fragment.pageHeight);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Outside the try, so the fragment is notified after success and after failure alike.
        fragment.handler.sendEmptyMessage(0);
    }
}
