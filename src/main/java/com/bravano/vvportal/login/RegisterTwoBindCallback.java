/*
 * Result callback for the second register step. On success it hands the request data and response,
 * along with the fragment's accountId and accountPassword, to UserSession.fetchAndPostLogin. On a
 * network error it shows the activity's error and resets the submit button.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.UserSession;

import java.util.Map;

class RegisterTwoBindCallback implements ResultCallback {
    final RegisterTwoFragment fragment;

    RegisterTwoBindCallback(RegisterTwoFragment f) {
        fragment = f;
    }

    @Override
    public void onResult(String response, Map<String, String> requestData) {
        UserSession.fetchAndPostLogin(requestData, response, fragment.accountId, fragment.accountPassword);
    }

    @Override
    public void onError(Throwable e) {
        fragment.activity.showNetworkError();
        fragment.resetSubmitButton();
    }
}
