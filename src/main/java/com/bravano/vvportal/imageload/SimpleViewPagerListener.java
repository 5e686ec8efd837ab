/*
 * Provides empty bodies for the image-load start and failure callbacks of
 * DialogJa.DialogJaListener, so it can be passed where a listener is required but no reaction is
 * wanted; a subclass can override only the callback it needs.
 */
package com.bravano.vvportal.imageload;

import android.view.View;

import com.bravano.vvportal.fragment.dialog.DialogJa;

public class SimpleViewPagerListener implements DialogJa.DialogJaListener {
    @Override
    public void onImageLoadStarted(String imageUri, View view) {

    }

    @Override
    public void onImageLoadFailed(String imageUri, View view) {

    }
}
