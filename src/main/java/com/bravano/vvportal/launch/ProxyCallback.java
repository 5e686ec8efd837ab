/*
 * Adapts a ResultCallback to ServiceWorker. A reply body and its headers are handed to
 * submitBinding together with the book position, title, author and QrResult captured at
 * construction. Any error is reported through notifyCallbackFail with code 0.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.model.QrResult;

import java.util.Map;

final class ProxyCallback implements ResultCallback {
    final int typeId;
    final int chapterId;
    final int sectionId;
    final int index;
    final String title;
    final String author;
    final QrResult callback;

    ProxyCallback(int typeId, int chapterId, int sectionId, int index, String title, String author, QrResult callback) {
        this.typeId = typeId;
        this.chapterId = chapterId;
        this.sectionId = sectionId;
        this.index = index;
        this.title = title;
        this.author = author;
        this.callback = callback;
    }

    /**
     * submitBinding queues its own executor task, so this returns without waiting for the parsing
     * to finish.
     */
    @Override
    public void onResult(String d, Map<String, String> h) {
        ServiceWorker.submitBinding(d, typeId, chapterId, sectionId, index, title, author, callback, h);
    }

    @Override
    public void onError(Throwable t) {
        ServiceWorker.notifyCallbackFail(callback, 0);
    }
}
