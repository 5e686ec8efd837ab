/*
 * Callback whose response and params go to AppInitHelper.loadMemberInfo with the stored key, while
 * an error is logged and reported as a network failure for that key.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Map;

final class TrackCallbackSimple implements ResultCallback {

    final String key;

    TrackCallbackSimple(String key) {
        this.key = key;
    }

    @Override
    public void onResult(String response, Map<String, String> params) {
        AppInitHelper.loadMemberInfo(response, key, params);
    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.log(e);
        AppInitHelper.notifyInitNetFail(key);
    }
}
