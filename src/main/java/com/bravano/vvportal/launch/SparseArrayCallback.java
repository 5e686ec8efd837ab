/*
 * Result callback holding a SparseArray: success passes the result string and that array to
 * BookshelfWorker.updateItems; failure only notifies the stored listener.
 */
package com.bravano.vvportal.launch;

import android.util.SparseArray;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

final class SparseArrayCallback implements ResultCallback {

    final SparseArray array;
    final BookshelfWorker.Callback listener;

    SparseArrayCallback(SparseArray array, BookshelfWorker.Callback listener) {
        this.array = array;
        this.listener = listener;
    }

    @Override
    public void onResult(String result, Map<String, String> errors) {
        // The map argument is ignored, so only the result string reaches the worker.
        BookshelfWorker.updateItems(73, result, array);
    }

    @Override
    public void onError(Throwable e) {
        BookshelfWorker.notifyCallback(listener);
    }
}
