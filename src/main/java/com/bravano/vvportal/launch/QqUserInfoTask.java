/*
 * Turns the QQ user-info reply into a server login request: it reads nickname, avatar URL,
 * province and gender, downloads the avatar, maps the province to an id and sends the request with
 * login type 3 to be answered through QqRegisterRetryCallback. Runs on the executor because the
 * download and the request setup block.
 */
package com.bravano.vvportal.launch;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.api.SimpleRequest;
import com.bravano.vvportal.logs.ErrorLogger;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

final class QqUserInfoTask implements Runnable {
    final Tencent tencent;
    final Object userInfo;

    QqUserInfoTask(Tencent tencent, Object userInfo) {
        this.tencent = tencent;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        try {
            // The openid comes from the Tencent instance, set in requestQqUserInfo, not from this
            // reply.
            String openId = tencent.getOpenId();
            // A reply that is not a JSONObject throws, and the catch posts the error event.
            JSONObject json = (JSONObject) userInfo;
            String nickname = json.optString("nickname");
            String figureUrl = json.optString("figureurl_qq_2");
            String province = json.optString("province");
            String genderStr = json.optString("gender");

            int gender = LoginHelper.parseGender(genderStr);
            Bitmap avatar = TextUtils.isEmpty(figureUrl) ? null : LoginHelper.downloadBitmap(figureUrl);

            // The same 1-based lookup as the WeChat path, but against R.array.province; no match
            // keeps 1.
            int provinceId = 1;
            if (!TextUtils.isEmpty(province)) {
                String[] provinces = VVPApplication.instance.getResources().getStringArray(R.array.province);
                for (int i = 0; i < provinces.length; i++) {
                    if (province.equals(provinces[i])) {
                        provinceId = i + 1;
                        break;
                    }
                }
            }

            // The unionid is empty because the QQ reply gives none.
            SimpleRequest req = RequestBuilder.buildThirdPartyLoginRequest(
                    openId, "", 3, provinceId, gender, nickname, avatar, null, null, "72921");

            boolean started = ApiClient.thirdPartyLogin(req,
                    new QqRegisterRetryCallback(this, req, openId, provinceId, gender, nickname, avatar));

            if (!started) LoginHelper.postLoginError();
        } catch (Exception e) {
            ErrorLogger.log(e);
            LoginHelper.postLoginError();
        }
    }
}
