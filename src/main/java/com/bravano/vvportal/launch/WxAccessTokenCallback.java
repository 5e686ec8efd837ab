/*
 * Handles the WeChat access-token reply: access_token and openid are parsed on the executor and
 * passed to loadWxUserInfo with the stored loginType. A null reply, a reply missing either field,
 * or a network error posts the error event and then the cancel event.
 */
package com.bravano.vvportal.launch;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

final class WxAccessTokenCallback implements ResultCallback {
    final int loginType;

    WxAccessTokenCallback(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onResult(String response, Map<String, String> headers) {
        if (response != null) {
            VVPApplication.instance.executor.execute(() -> {
                try {
                    JSONObject json = new JSONObject(response);
                    LoginHelper.loadWxUserInfo(json.getString("access_token"),
                            json.getString("openid"),
                            loginType);
                } catch (Exception e) {
                    LoginHelper.postLoginError();
                    LoginHelper.postLoginCancelled();
                    e.printStackTrace();
                }
            });
        } else {
            LoginHelper.postLoginError();
            LoginHelper.postLoginCancelled();
        }
    }

    @Override
    public void onError(Throwable error) {
        LoginHelper.postLoginError();
        LoginHelper.postLoginCancelled();
    }
}
