/*
 * Completes the QQ server login sent by QqUserInfoTask, passing a reply to handleUserResponse with
 * login type 3 and no unionid. On a certificate error it resends the same request with itself as
 * callback; any other error posts the login error event.
 */
package com.bravano.vvportal.launch;

import android.graphics.Bitmap;

import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.api.SimpleRequest;

import java.util.Map;

class QqRegisterRetryCallback implements ResultCallback {
    final QqUserInfoTask outer;
    final SimpleRequest request;
    final String openId;
    final int provinceId;
    final int gender;
    final String nickname;
    final Bitmap avatar;

    QqRegisterRetryCallback(QqUserInfoTask outer, SimpleRequest request,
                                   String openId, int provinceId, int gender,
                                   String nickname, Bitmap avatar) {
        this.outer = outer;
        this.request = request;
        this.openId = openId;
        this.provinceId = provinceId;
        this.gender = gender;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public void onResult(String response, Map<String, String> headers) {
        // Type 3 matches the type QqUserInfoTask put in the request, so a placeholder member built
        // for code 4013 carries that type.
        LoginHelper.handleUserResponse(headers, response, openId, 3, provinceId, gender, nickname, avatar, null);
    }

    @Override
    public void onError(Throwable error) {
        if (ApiClient.isCertificateError(error))
            ApiClient.thirdPartyLogin(request, this);
        else
            LoginHelper.postLoginError();
    }
}
