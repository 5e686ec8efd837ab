/*
 * Result callback for a register-step request. A response is posted to LoginWorker.postLoginResult
 * with the fragment's isBindPhone flag. A network error shows the activity's error and then calls
 * the fragment's handleRequestError(true).
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.LoginWorker;

import java.util.Map;

class RegisterOneSendCallback implements ResultCallback {
    final RegisterOneFragment fragment;

    RegisterOneSendCallback(RegisterOneFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(String response, Map<String, String> requestData) {
        LoginWorker.postLoginResult(fragment.isBindPhone, response, requestData);
    }

    @Override
    public void onError(Throwable e) {
        fragment.activity.showNetworkError();
        fragment.handleRequestError(true);
    }
}
