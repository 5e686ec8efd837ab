package com.bravano.vvportal.viewer.epub;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download2.LoadHelper;
import com.bravano.vvportal.record.task.RecordWorker;
import com.bravano.vvportal.viewer.activity.EpubActivity;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;
import com.bravano.vvportal.viewer.epub.state.EpubState;

import java.io.File;

/**
 * Reads the saved reading record, opens the book file of the viewer and reads its chapters and catalog, then tells
 * the viewer.
 */
public class EpubMenuLoader extends AsyncTask<Void, Void, Boolean> {
    private EpubActivity activity;
    private final EpubState state;

    public EpubMenuLoader(EpubActivity activity) {
        this.activity = activity;
        this.state = activity.bookState;
    }

    public void attach(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String path = findBookFile(state);
        if (path == null || isCancelled()) {
            return false;
        }
        RecordWorker.getInstance().loadRecord(state);
        EpubPageManager manager = EpubPageManager.getInstance();
        if (!manager.openBook(path)) {
            return false;
        }
        manager.getTocList();
        return true;
    }

    private static String findBookFile(EpubState state) {
        if (state == null) {
            return null;
        }
        if (!TextUtils.isEmpty(state.filePath) && new File(state.filePath).isFile()) {
            return state.filePath;
        }
        File file;
        BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().getAccessor();
        ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
        try {
            // the file the book's download fetched: the whole book unless it must be bought (a free one need not)
            file = BookDao.getInstance().queryEpubFile(viewer, state.bookId,
                    !LoadHelper.checkPageFlags(bookshelf, viewer, state.book));
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        state.filePath = file.getAbsolutePath();
        return state.filePath;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (activity != null && !activity.isDestroyed()) {
            activity.onMenuLoaded(result);
        }
    }
}
