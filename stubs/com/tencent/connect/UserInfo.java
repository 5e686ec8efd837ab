/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.connect.UserInfo): answers with the profile of the token's
 * open id (a nickname made from it, no avatar), as QQ's user-info call would.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token.getOpenId() == null || token.getAccessToken() == null) {
            listener.onError(new UiError(100030, "not logged in", null));
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("ret", 0);
            info.put("nickname", "QQ" + token.getOpenId());
            info.put("gender", "");
            info.put("province", "");
            info.put("figureurl_qq_2", "");
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }
}
