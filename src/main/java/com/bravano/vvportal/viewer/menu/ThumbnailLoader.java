/*
 * Runs on a worker thread to fetch one page thumbnail at a given size, stores any result in the
 * application bitmap cache, then reports back through LoadCallback with the view it was requested
 * for. The callback itself must decide whether that view still wants the result, and must move any
 * view change to the UI thread.
 */
package com.bravano.vvportal.viewer.menu;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util2.BitmapLoader;

public class ThumbnailLoader implements Runnable
{
    private LoadCallback callback;
    private ImageView imageView;
    private String url;
    private int pageIndex;
    private int width;
    private int height;
    private String sourceKey;

    private final String cacheKey;

    public ThumbnailLoader(LoadCallback callback,
                           String url,
                           int pageIndex,
                           ImageView imageView,
                           int width,
                           int height,
                           String sourceKey,
                           String cacheKey)
    {
        this.url = url;
        this.pageIndex = pageIndex;
        this.callback = callback;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        this.sourceKey = sourceKey;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run()
    {
        try
        {
            // Load the bitmap
            Bitmap bitmap = BitmapLoader.loadBitmap(url, sourceKey, width, height);

            // If something loaded, store it in cache
            if (bitmap != null)
            {
                // Caching happens even if the result is not delivered, so a later bind of the same
                // page finds it in the cache.
                VVPApplication.instance.bitmapCache.put(cacheKey, bitmap);
            }

            // Notify caller if thread isn't interrupted
            if (Thread.currentThread().isInterrupted() == false && callback != null)
            {
                // Skipped once the executor has interrupted this thread, as shutdownNow does; a
                // null bitmap is still passed on when not interrupted.
                callback.onLoaded(cacheKey, bitmap, imageView);
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged, so the view keeps its placeholder.
            ErrorLogger.log(e);
        }
    }

    public interface LoadCallback
    {
        void onLoaded(String cacheKey, Bitmap bitmap, ImageView imageView);
    }
}
