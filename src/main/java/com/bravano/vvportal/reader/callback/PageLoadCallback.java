package com.bravano.vvportal.reader.callback;

import android.graphics.Bitmap;

public interface PageLoadCallback {
    void onPageChanged(int i);

    void onBitmapLoaded(Bitmap bitmap);

    void onSourceResolved(String str, String str2, String str3);

    void onLoadFinished();

    void onLoadStart();
}
