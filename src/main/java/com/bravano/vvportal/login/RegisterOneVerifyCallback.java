/*
 * Result callback that passes the response unchanged to LoginWorker.postUpdateResult. On a network
 * error it shows the activity's error and resets the get-code button, instead of calling
 * handleRequestError.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.LoginWorker;

import java.util.Map;

class RegisterOneVerifyCallback implements ResultCallback {
    final RegisterOneFragment fragment;

    RegisterOneVerifyCallback(RegisterOneFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(String response, Map<String, String> requestData) {
        LoginWorker.postUpdateResult(response, requestData);
    }

    @Override
    public void onError(Throwable e) {
        fragment.activity.showNetworkError();
        fragment.resetGetCodeButton();
    }
}
