/*
 * Relays the result of a page open request to MicroLibActivity.onOpenResult, together with the
 * page index and cache flag fixed at construction. On failure, onOpenFailed is called with only
 * the cache flag, so the Throwable is not passed on.
 */
package com.bravano.vvportal.microlib;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

class MicroLibOpenCallback implements ResultCallback {

    final boolean useCache;
    final int pageIndex;
    final MicroLibActivity activity;

    MicroLibOpenCallback(MicroLibActivity activity, int pageIndex, boolean useCache) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.useCache = useCache;
    }

    @Override
    public void onResult(String httpResult, Map<String, String> resultMap) {
        activity.onOpenResult(httpResult, pageIndex, useCache);
    }

    @Override
    public void onError(Throwable e) {
        activity.onOpenFailed(useCache);
    }
}
