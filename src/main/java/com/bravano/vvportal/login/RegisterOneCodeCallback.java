/*
 * Handles the response to a register-step code request. On success it stores the submitted code on
 * the fragment, then posts the raw response and request data to LoginWorker.postQueryResult.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.LoginWorker;

import java.util.Map;

class RegisterOneCodeCallback implements ResultCallback {
    final RegisterOneFragment fragment;
    final String code;

    RegisterOneCodeCallback(RegisterOneFragment f, String c) {
        fragment = f;
        code = c;
    }

    @Override
    public void onResult(String response, Map<String, String> requestData) {
        // Set before posting, so anything handling the posted result already finds verifyCode
        // filled in.
        fragment.verifyCode = code;
        LoginWorker.postQueryResult(response, requestData);
    }

    @Override
    public void onError(Throwable e) {
        // On network failure the activity shows its error, and the fragment is notified through
        // handleRequestError(true).
        fragment.activity.showNetworkError();
        fragment.handleRequestError(true);
    }
}
