/*
 * Passes load outcomes on to a BaseRecListFragment. A result hands the returned JSON to
 * PageDataWorker along with the fragment's page type, page id and request tag and this callback's
 * type; an error calls the fragment's onDataLoadFailed.
 */
package com.bravano.vvportal.fragment.listeners;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.PageDataWorker;

import java.util.Map;

class DataCallback implements ResultCallback {
    final BaseRecListFragment fragment;
    final int type;

    DataCallback(BaseRecListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onResult(String jsonCode, Map<String, String> args) {
        // The args map is not used; only the JSON and the fragment's current fields reach the
        // worker.
        PageDataWorker.getInstance().loadPageData(jsonCode, fragment.pageType, fragment.pageId, type, fragment.requestTag);
    }

    @Override
    public void onError(Throwable error) {
        fragment.onDataLoadFailed();
    }
}
