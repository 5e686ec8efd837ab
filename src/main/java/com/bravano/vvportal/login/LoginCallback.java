/*
 * Network callback for a login request: a response goes, with the request params and the entered
 * account and password, to UserSession.fetchAndPostLogin, while an error tells the fragment and
 * hides the host activity's loading indicator.
 */
package com.bravano.vvportal.login;

import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.launch.UserSession;

import java.util.Map;

class LoginCallback implements ResultCallback {

    final String account;
    final String password;
    final LoginFragment fragment;

    LoginCallback(LoginFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResult(String response, Map<String, String> params) {
        UserSession.fetchAndPostLogin(params, response, account, password);
    }

    @Override
    public void onError(Throwable e) {
        fragment.onLoginError();
        fragment.hostActivity.hideLoading();
    }
}
