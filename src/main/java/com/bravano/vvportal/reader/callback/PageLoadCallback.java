/*
 * Declares the listener that page loading uses to report start, resolved source names, bitmaps,
 * page changes and completion.
 */
package com.bravano.vvportal.reader.callback;

import android.graphics.Bitmap;

public interface PageLoadCallback {
    void onPageChanged(int srcId);

    void onBitmapLoaded(Bitmap bitmap);

    void onSourceResolved(String id, String nameCurrent, String nameNext);

    void onLoadFinished();

    void onLoadStart();
}
