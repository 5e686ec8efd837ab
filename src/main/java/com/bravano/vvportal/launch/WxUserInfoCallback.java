/*
 * Passes the WeChat user-info reply to handleWxUserInfo as the non-alternate path with the stored
 * loginType; a network error posts the error and cancel events.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

final class WxUserInfoCallback implements ResultCallback {
    final int loginType;

    WxUserInfoCallback(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onResult(String response, Map<String, String> headers) {
        LoginHelper.handleWxUserInfo(response, false, loginType);
    }

    @Override
    public void onError(Throwable error) {
        LoginHelper.postLoginError();
        LoginHelper.postLoginCancelled();
    }
}
