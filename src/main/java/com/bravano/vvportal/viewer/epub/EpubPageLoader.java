package com.bravano.vvportal.viewer.epub;

import android.os.AsyncTask;

import com.bravano.vvportal.viewer.epub.model.PageState;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;

/**
 * Prepares the pages around the reading position once the book can be read, then tells the viewer
 * (nothing while the book file is not open yet: the viewer prepares its pages when it is).
 */
public class EpubPageLoader extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void refreshToolBar();

        void closeAndReturn();
    }

    private Callback callback;
    private final int chapterIndex;
    private final float readPercentage;

    /**
     * @param fromServer     the book info was just loaded from the server
     * @param status         status of the book (1: full book)
     * @param bookId         the book; its file is opened by {@link EpubMenuLoader}
     * @param chapterIndex   chapter to read, from 1
     * @param readPercentage read part of the chapter, 0..1
     */
    public EpubPageLoader(Callback callback, boolean fromServer, int status, int bookId, int chapterIndex,
                          float readPercentage) {
        this.callback = callback;
        this.chapterIndex = chapterIndex;
        this.readPercentage = readPercentage;
    }

    public void attach(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        EpubPageManager manager = EpubPageManager.getInstance();
        if (!manager.isOpen() || isCancelled()) {
            return null;
        }
        PageState state = manager.getPageState(chapterIndex, readPercentage);
        if (state.isEmpty()) {
            return false;
        }
        manager.preparePages(state, 3);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback == null || result == null) {
            return;
        }
        if (result) {
            callback.refreshToolBar();
        } else {
            callback.closeAndReturn();
        }
    }
}
