/*
 * Result callback tied to one book id: success passes the id and result string to
 * BookshelfWorker.removeItem; failure reaches only the stored listener.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

final class IdCallback implements ResultCallback {

    final int bookId;
    final BookshelfWorker.Callback listener;

    IdCallback(int bookId, BookshelfWorker.Callback listener) {
        this.bookId = bookId;
        this.listener = listener;
    }

    @Override
    public void onResult(String result, Map<String, String> outerPageId) {
        BookshelfWorker.removeItem(71, bookId, result);
    }

    @Override
    public void onError(Throwable e) {
        // The exception itself is not forwarded.
        BookshelfWorker.notifyCallback(listener);
    }
}
