/*
 * Handles the reply to a book download request. On success, it hands the response text and cookies
 * to BookDataLoader in a task on the shared application executor, and the bookshelf and viewer
 * database accessors are held only for that task. On error, it calls BookDataLoader.fallbackLoad
 * directly on the calling thread.
 */
package com.bravano.vvportal.api;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Book2;

import java.util.Map;
import java.util.concurrent.ExecutorService;

final class DownloadCallback implements ResultCallback {

    final Book2 downloadTask;

    DownloadCallback(Book2 downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onResult(String text, Map<String, String> cookies) {
        ExecutorService executor = VVPApplication.instance.executor;
        Book2 book = downloadTask;
        executor.execute(() -> {
            BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor viewer = ViewerDbManager.getInstance().getAccessor();
            try {
                BookDataLoader.loadBookInfo(bookshelf, viewer, text, book, cookies);
            } catch (Exception e) {
                // If loading throws, onLoadFinished still runs with the book's id and price before
                // the exception is logged.
                BookDataLoader.onLoadFinished(bookshelf, viewer, book.id, book.price);
                ErrorLogger.log(e);
            } finally {
                // Releasing in finally pairs each getAccessor call above with a release, whether
                // loading succeeded or failed.
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        });
    }

    @Override
    public void onError(Throwable error) {
        BookDataLoader.fallbackLoad(downloadTask);
    }
}
