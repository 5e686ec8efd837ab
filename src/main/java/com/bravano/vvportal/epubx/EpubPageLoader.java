package com.bravano.vvportal.epubx;

import android.os.AsyncTask;

import com.bravano.vvportal.epubx.activity.model.PageTarget;

/**
 * Opens the book file for the reader engine, then shows the reading position (the chapter and the screen page of the
 * read share of it).
 */
public class EpubPageLoader extends AsyncTask<Void, Void, PageTarget> {

    public interface EpubPageLoaderListener {
        EpubReaderHost.Controller getController();

        void openPage(int openMode, PageTarget pt, boolean finishFragmentMode);

        void exitAndRefresh();
    }

    private EpubPageLoaderListener listener;
    private final EpubReaderHost.Controller controller;
    private final boolean fromServer;
    private final String identifier;
    private final int bookId;
    private final int currentPage;
    private final float pageProgress;

    /**
     * @param fromServer   the book info was just loaded from the server (the file may have been replaced)
     * @param identifier   identifier of the book, the key of its file
     * @param currentPage  chapter to show, from 1
     * @param pageProgress read share of the chapter, 0..1
     */
    public EpubPageLoader(EpubPageLoaderListener listener, boolean fromServer, String identifier, int bookId,
                          int currentPage, float pageProgress) {
        this.listener = listener;
        this.controller = listener.getController();
        this.fromServer = fromServer;
        this.identifier = identifier;
        this.bookId = bookId;
        this.currentPage = currentPage;
        this.pageProgress = pageProgress;
    }

    public void setListener(EpubPageLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected PageTarget doInBackground(Void... params) {
        if (controller == null || isCancelled()) {
            return null;
        }
        if ((fromServer || !controller.isOpen()) && !controller.open(bookId, identifier)) {
            return null;
        }
        int chapter = Math.max(1, Math.min(currentPage, controller.getPageCount()));
        PageTarget target = controller.findPosition(chapter, pageProgress);
        return target.isInvalid() ? new PageTarget(chapter, 0) : target;
    }

    @Override
    protected void onPostExecute(PageTarget target) {
        if (listener == null) {
            return;
        }
        if (target == null) {
            listener.exitAndRefresh();
        } else {
            listener.openPage(1, target, false);
        }
    }
}
