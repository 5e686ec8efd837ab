/*
 * Result callback that posts the raw response and request data to LoginWorker.postVerifyResult. On
 * a network error it shows the activity's error and resets the fragment's submit button.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.LoginWorker;

import java.util.Map;

class RegisterTwoSubmitCallback implements ResultCallback {
    final RegisterTwoFragment fragment;

    RegisterTwoSubmitCallback(RegisterTwoFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(String response, Map<String, String> requestData) {
        LoginWorker.postVerifyResult(response, requestData);
    }

    @Override
    public void onError(Throwable e) {
        fragment.activity.showNetworkError();
        fragment.resetSubmitButton();
    }
}
