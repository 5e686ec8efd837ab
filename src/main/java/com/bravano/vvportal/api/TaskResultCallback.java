/*
 * Drives a book sync step after an API call, running all database work on the application
 * executor. On a response, the first book id parsed from it decides the path: a match with the
 * task's book id goes to processBook, and any other id goes to handleBookState. A parse failure,
 * and an onError call, also fall back to handleBookState, so a failed request or an unreadable
 * response still updates the task's state. Both database accessors are taken at the start of each
 * job and released in its finally block.
 */
package com.bravano.vvportal.api;

import android.database.SQLException;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;

import java.util.Map;

final class TaskResultCallback implements ResultCallback {

    final Book2 task;

    TaskResultCallback(Book2 task) {
        this.task = task;
    }

    @Override
    public void onResult(final String response, final Map<String, String> params) {
        VVPApplication.instance.executor.execute(() -> {

            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();

            try {
                long id = ApiResponseParser.fetchFirstBookId(bookshelfAccessor, response, params);
                if (id == task.bookId)
                    BookSyncManager.getInstance().processBook(bookshelfAccessor, viewerAccessor, task);
                else {
                    BookSyncManager.getInstance().handleBookState(bookshelfAccessor, viewerAccessor, task);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                // A SQLException from the fallback is logged here so it does not escape the
                // executor job.
                try {
                    BookSyncManager.getInstance().handleBookState(bookshelfAccessor, viewerAccessor, task);
                } catch (SQLException e1) {
                    ErrorLogger.log(e1);
                }
            }
            finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // Like onResult, this returns at once; the state update happens later on the executor
        // thread.
        VVPApplication.instance.executor.execute(() -> {
            ViewerAccessor viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();

            try {
                BookSyncManager.getInstance().handleBookState(bookshelfAccessor, viewerAccessor, task);
            } catch (Exception e1) {
                e1.printStackTrace();
            }  finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}
