package com.bravano.vvportal.api;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.pdf.book.data.model.Book2;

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
            BookshelfAccessor bookshelf = BookshelfDbManager.getInstance().openDatabase();
            ViewerAccessor viewer = ViewerDbManager.getInstance().openDatabase();
            try {
                BookDataLoader.loadBookData(bookshelf, viewer, text, book, cookies);
            } catch (Exception e) {
                BookDataLoader.handleLoadFailure(bookshelf, viewer, book.id, book.companyId);
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().closeDatabase();
                ViewerDbManager.getInstance().closeDatabase();
            }
        });
    }

    @Override
    public void onError(Throwable error) {
        BookDataLoader.handleRequestError(downloadTask);
    }
}
