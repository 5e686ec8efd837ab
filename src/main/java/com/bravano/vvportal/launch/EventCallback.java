/*
 * Turns a ResultCallback outcome into a LoadEvent on the default EventBus. It echoes the loading
 * flag and request code it was built with, so subscribers can match the reply to its request.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class EventCallback implements ResultCallback {
    final boolean showLoading;
    final int requestCode;

    EventCallback(boolean showLoading, int requestCode) {
        this.showLoading = showLoading;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(String d, Map<String, String> h) {
        EventBus.getDefault().post(new LoadEvent(showLoading, requestCode, true, d));
    }

    /**
     * A failure carries a false flag and null data; the Throwable itself is not forwarded.
     */
    @Override
    public void onError(Throwable t) {
        EventBus.getDefault().post(new LoadEvent(showLoading, requestCode, false, null));
    }

}
