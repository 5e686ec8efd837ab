/*
 * Callback for a request tied to an init task: a response goes, with its params and the stored
 * URL, app id, token and task id, to AppInitHelper.registerDevice, while an error is logged and
 * reported as a network failure for that task.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Map;

final class TrackCallback implements ResultCallback {

    final String url;
    final String appId;
    final String token;
    final String taskId;

    TrackCallback(String url, String appId, String token, String taskId) {
        this.url = url;
        this.appId = appId;
        this.token = token;
        this.taskId = taskId;
    }

    @Override
    public void onResult(String response, Map<String, String> params) {
        AppInitHelper.registerDevice(params, response, url, appId, token, taskId);

    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.log(e);
        AppInitHelper.notifyInitNetFail(taskId);
    }
}
