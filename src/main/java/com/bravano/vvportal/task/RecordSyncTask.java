/*
 * Runs BookRefresher.refresh over a page span using both the bookshelf and viewer databases. It
 * then reports success along with the page span, shelf id, unique id and version code it was built
 * with. Once both accessors are acquired, each is released in finally, even when refresh throws.
 * Because done and success persist, setListener after completion replays the finished result.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.download3.BookRefresher;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;

public class RecordSyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface SyncResultListener {
        /**
         * Apart from success, every argument is the constructor value passed back unchanged.
         */
        void onFinished(boolean success, int startPage, int endPage, int bookShelfId, String uniqueId, String verCode);
    }

    private int startPage;
    private int endPage;
    private final int bookShelfId;
    private final String uniqueId;
    private final String verCode;
    private SyncResultListener listener;
    private boolean done;
    private boolean success;

    public RecordSyncTask(int startPage, int endPage, int bookShelfId, String uniqueId, String verCode, SyncResultListener listener) {
        this.startPage = startPage;
        this.endPage = endPage;
        this.bookShelfId = bookShelfId;
        this.uniqueId = uniqueId;
        this.verCode = verCode;
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onFinished(success, startPage, endPage, bookShelfId, uniqueId, verCode);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
        // The two accessors come from separate managers, and the finally block releases them in
        // the same order they were acquired.
        ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
        boolean f;
        try {
            f = BookRefresher.refresh(bookshelfAccessor, viewerAccessor, startPage, endPage, true);
        } finally {
            BookshelfDbManager.getInstance().release();
            ViewerDbManager.getInstance().release();
        }
        // refresh has no catch, so an exception from it leaves doInBackground after both releases
        // and onPostExecute does not run.
        return f;
    }

    public void setListener(SyncResultListener listener) {
        this.listener = listener;
        if (done) {
            notifyListener();
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        done = true;
        // f is a primitive boolean boxed on return, so aBoolean is never null here.
        success = aBoolean;
        notifyListener();
    }
}
