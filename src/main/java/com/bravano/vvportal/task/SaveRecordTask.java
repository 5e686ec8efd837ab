/*
 * Records a successful payment in the bookshelf database in the background through
 * BookCatalog.handlePaySuccess, then notifies a listener with the overwrite flag and the order.
 * The overwrite flag does not affect saving and is only passed back. The listener is set only
 * through setListener, which calls it at once if the task has already finished.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.pay.BookCatalog;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.model.OrderInfo;

public class SaveRecordTask extends AsyncTask<Void, Void, Void> {

    public interface SaveListener {
        void onSaved(boolean overwrite, OrderInfo ai);
    }

    private final boolean overwrite;
    private final OrderInfo orderInfo;
    private SaveListener listener;
    private boolean done;

    public SaveRecordTask(boolean overwrite, final OrderInfo ai) {
        this.overwrite = overwrite;
        this.orderInfo = ai;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSaved(overwrite, orderInfo);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // 后台将数据保存
        if (orderInfo != null && orderInfo.isValid()) {
            // Only a non-null order whose isValid returns true is saved. Any other order skips the
            // database but still reaches the listener.
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BookCatalog.handlePaySuccess(bookshelfAccessor, orderInfo);
            } catch (Exception e) {
                // The error is only printed, so onSaved is called the same way whether saving
                // succeeded or failed.
                e.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }
        return null;
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
        if (done) {
            notifyListener();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // done records completion for late listeners; there is no result value to cache.
        done = true;
        notifyListener();
    }
}
