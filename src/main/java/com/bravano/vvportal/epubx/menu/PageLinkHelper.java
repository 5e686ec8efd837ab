package com.bravano.vvportal.epubx.menu;

import android.os.AsyncTask;

import com.bravano.vvportal.epubx.EpubPageLoader;
import com.bravano.vvportal.viewer.pdf.PdfLoader;

/**
 * Follows the links inside the book's pages, once the book is loaded.
 */
public class PageLinkHelper {

    public static class Link {
        public final int chapter;
        public final String anchor;

        public Link(int chapter, String anchor) {
            this.chapter = chapter;
            this.anchor = anchor;
        }
    }

    public interface Listener {
        void onLinkClicked(Link link);
    }

    private PdfLoader pdfLoader;
    private EpubPageLoader epubLoader;

    public void setPdfLoader(PdfLoader pdfLoader) {
        this.pdfLoader = pdfLoader;
    }

    public void setEpubLoader(EpubPageLoader epubLoader) {
        this.epubLoader = epubLoader;
    }

    public boolean isLoading() {
        return isRunning(pdfLoader) || isRunning(epubLoader);
    }

    private static boolean isRunning(AsyncTask<?, ?, ?> task) {
        return task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /** Opens the link unless the book is still loading; false when it was not followed. */
    public boolean follow(Listener listener, int chapter, String anchor) {
        if (listener == null || chapter < 1 || isLoading()) {
            return false;
        }
        listener.onLinkClicked(new Link(chapter, anchor));
        return true;
    }
}
