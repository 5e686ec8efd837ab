/*
 * Applies a loaded thumbnail bitmap to its image view when posted to a handler, stretching it with
 * FIT_XY to fill the view.
 */
package com.bravano.vvportal.viewer.menu;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapApplier implements Runnable
{
    final MenuThumbnailFragment.ThumbnailHolder holder;
    final ImageView imageView;
    final Bitmap bitmap;

    BitmapApplier(MenuThumbnailFragment.ThumbnailHolder holder, ImageView imageView, Bitmap bitmap)
    {
        this.holder = holder;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        imageView.setImageBitmap(bitmap);
        // FIT_XY matches the cache-hit path in loadThumbnail, replacing the CENTER_INSIDE used for
        // the placeholder.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
