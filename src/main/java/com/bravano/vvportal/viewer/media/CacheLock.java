package com.bravano.vvportal.viewer.media;

import com.bravano.vvportal.model.link.PageItem;
import com.bravano.vvportal.util2.BitmapLoader;

public class CacheLock {

    public interface LinkEventListener {
        void onPlayClicked(PageItem pageItem);

        void onPlayStarted(PageItem pageItem);

        void onZoomRequested(PageItem pageItem);
    }

    public final int bookId;
    public final PageItem item;
    public volatile String mediaPath;

    public CacheLock(int bookId, PageItem item) {
        this.bookId = bookId;
        this.item = item;
    }

    public void load() {
        new PanelInitThread(this).start();
    }

    static void loadPanel(CacheLock panel, String key) {
        synchronized (CacheLock.class) {
            if (panel.item != null && panel.item.eventFilePath != null)
                panel.mediaPath = BitmapLoader.downloadImage(panel.bookId, panel.item.eventFilePath, key);
        }
    }
}
