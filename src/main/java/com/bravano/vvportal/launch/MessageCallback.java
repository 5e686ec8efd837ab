/*
 * Forwards the outcome of a message request to the default EventBus as a LoadStateEvent. On
 * success it carries the five values captured at construction, so the subscriber can place the
 * result.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class MessageCallback implements ResultCallback {
    final boolean showLoading;
    final int requestCode;
    final boolean isPublic;
    final int pageId;
    final int pageCount;

    MessageCallback(boolean showLoading, int requestCode, boolean isPublic, int pageId, int pageCount) {
        this.showLoading = showLoading;
        this.requestCode = requestCode;
        this.isPublic = isPublic;
        this.pageId = pageId;
        this.pageCount = pageCount;
    }

    @Override
    public void onResult(String d, Map<String, String> h) {
        EventBus.getDefault().post(new LoadStateEvent(true, d, showLoading, requestCode, isPublic, pageId, pageCount));
    }

    /**
     * On error only the failure flag and requestCode are sent; the paging fields and the Throwable
     * are dropped.
     */
    @Override
    public void onError(Throwable t) {
        EventBus.getDefault().post(new LoadStateEvent(false, requestCode));
    }
}
