/*
 * Counts the items of one bookshelf in the background and delivers the count to a listener on the
 * UI thread. The shelf id is the first execute argument, and a failing query is logged and yields
 * 0. The done and result fields cache the outcome, so a listener attached through setListener
 * after completion is notified immediately.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.logs.ErrorLogger;

public class QueryCountTask extends AsyncTask<Integer, Void, Integer> {

    public interface CountListener {
        void onCount(int count);
    }

    private boolean done;
    private int result;
    private CountListener listener;

    public QueryCountTask(CountListener listener) {
        this.listener = listener;
    }

    private void notifyListener(int count) {
        if (listener != null) {
            listener.onCount(count);
        }
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        // Only the first integer is read; executing with no arguments throws.
        int bookshelfId = integers[0];
        int count = 0;

        BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();

        try {
            count = BookItemFactory.getInstance().queryCount(bookshelfAccessor, bookshelfId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // Released in finally, pairing with getAccessor whether or not the query throws.
            BookshelfDbManager.getInstance().release();
        }

        return count;
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
        if (done) {
            notifyListener(result);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        done = true;
        // doInBackground returns a boxed primitive and never null, so this unboxing cannot throw.
        result = integer;
        notifyListener(result);
    }
}
