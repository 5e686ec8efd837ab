/*
 * Completes a WeChat server login started by doThirdPartyLogin, holding the request and the user's
 * third-party data. A reply goes to handleUserResponse together with that data. On a certificate
 * error it resends the same request with itself as callback, which can repeat while such errors
 * continue; any other error posts the login error event.
 */
package com.bravano.vvportal.launch;

import android.graphics.Bitmap;

import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.api.SimpleRequest;

import java.util.Map;

final class LoginRetryCallback implements ResultCallback {
    /**
     * Kept so onError can resend the identical request.
     */
    final SimpleRequest request;
    final String openId;
    final int loginType;
    final int provinceId;
    final int gender;
    final String nickname;
    final Bitmap avatar;
    final String unionId;

    LoginRetryCallback(SimpleRequest request, String openId,
                              int loginType, int provinceId,
                              int gender, String nickname,
                              Bitmap avatar, String unionId) {
        this.request = request;
        this.openId = openId;
        this.loginType = loginType;
        this.provinceId = provinceId;
        this.gender = gender;
        this.nickname = nickname;
        this.avatar = avatar;
        this.unionId = unionId;
    }

    @Override
    public void onResult(String response, Map<String, String> headers) {
        LoginHelper.handleUserResponse(headers, response, openId, loginType,
                provinceId, gender, nickname, avatar, unionId);
    }

    @Override
    public void onError(Throwable error) {
        if (ApiClient.isCertificateError(error))
            ApiClient.thirdPartyLogin(request, this);
        else
            LoginHelper.postLoginError();
    }
}
