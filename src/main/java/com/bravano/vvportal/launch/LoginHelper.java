/*
 * Drives WeChat and QQ third-party login and announces each outcome to the rest of the app. WeChat
 * runs fetchWxAccessToken, WxAccessTokenCallback, loadWxUserInfo, WxUserInfoCallback and
 * handleWxUserInfo, which either forwards the openid and nickname or sends a server login request.
 * QQ runs handleQqToken, QqLoginListener and QqUserInfoTask, which sends the same kind of request.
 * Server replies return through handleUserResponse, which saves the member or posts EventBus
 * events, most paired with a local broadcast. Parsing, avatar download and database work run on
 * the application executor, and shared login state lives on VVPApplication.instance.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util2.BroadcastHelper;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.api.SimpleRequest;
import com.bravano.vvportal.database.DatabaseTasks;
import com.bravano.vvportal.database.dao.BuyRecordManager;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.login.model.LoginDataHolderR;
import com.bravano.vvportal.login.model.LoginDataHolderT;
import com.bravano.vvportal.login.model.LoginFlagV;
import com.bravano.vvportal.login.model.LoginStateS;
import com.bravano.vvportal.login.model.LoginStateU;
import com.bravano.vvportal.login.model.LoginValueHolder;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.model.holder.ConfigHolder;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {


    // ======================== WeChat Login Flow ========================

    /**
     * Step 1: Fetch WeChat access token from authorization code.
     */
    public static void fetchWxAccessToken(SendAuth.Resp resp, String appId, String appSecret, int loginType) {
        // resp.code is the authorization code; the callback carries loginType on to step 3.
        ApiClient.fetchWeChatAccessToken(resp.code, appId, appSecret, new WxAccessTokenCallback(loginType));
    }

    /**
     * Alternative entry: handles a WeChat user info JSON string directly.
     */
    public static void loginWithWxCode(String json) {
        // Fixed isAlternate true and loginType 2, so this entry always reaches doThirdPartyLogin.
        handleWxUserInfo(json, true, 2);
    }

    /**
     * Step 2: Fetch user info with the access token from step 1.
     */
    static void loadWxUserInfo(String token, String openId, int loginType) {
        ApiClient.loadWeChatUserInfo(token, openId, new WxUserInfoCallback(loginType));
    }

    /**
     * Step 3: Parse WeChat user info and dispatch to login or forward flow.
     */
    static void handleWxUserInfo(String json, boolean isAlternate, int loginType) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                JSONObject j = new JSONObject(json);
                // getString throws when openid or unionid is absent, which posts the error and
                // cancel events in the catch; the other fields use opt and fall back to empty or
                // 0.
                String openId = j.getString("openid");
                String unionId = j.getString("unionid");
                // Turns each character back into one ISO-8859-1 byte and decodes those bytes as
                // UTF-8, so UTF-8 text that had been read as Latin-1 regains its real characters.
                String nickname = new String(j.optString("nickname").getBytes("ISO-8859-1"), "UTF-8");
                String headimgUrl = j.optString("headimgurl");
                String province = j.optString("province");
                int gender = j.optInt("sex");
                // Only type 2 makes a server request; any other type just posts a success event
                // with openid and nickname.
                if (loginType == 2) {
                    doThirdPartyLogin(json, isAlternate, openId, unionId, nickname, headimgUrl, province, gender);
                } else {
                    forwardLogin(openId, nickname);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                LoginHelper.postLoginError();
                LoginHelper.postLoginCancelled();
            }
        });
    }

    private static void forwardLogin(String openId, String nickname) {
        postLoginSuccess(openId, nickname);
    }

    private static void doThirdPartyLogin(String json, boolean isAlternate,
                                    String openId, String unionId,
                                    String nickname, String headimgUrl,
                                    String province, int gender) throws UnsupportedEncodingException, JSONException {
        // An empty URL skips the download, and a failed download also gives null, so the request
        // may carry no avatar.
        Bitmap avatar = TextUtils.isEmpty(headimgUrl) ? null : downloadBitmap(headimgUrl);

        // The id is the 1-based position in R.array.province_pinyin: a match at index 4 gives 5,
        // and no match or an empty province keeps 1.
        int provinceId = 1;
        if (!TextUtils.isEmpty(province)) {
            String[] provinces = VVPApplication.instance.getResources().getStringArray(R.array.province_pinyin);
            for (int i = 0; i < provinces.length; i++) {
                if (province.equals(provinces[i])) {
                    provinceId = i + 1;
                    break;
                }
            }
        }

        // The && binds first: with neither config flag set, the loginWithWxCode entry (isAlternate
        // true) gives 5 and the callback path gives 4; the alternate flag alone always gives 5.
        int thirdPartyType = VVPApplication.instance.loginConfig.usesAlternateWxLogin()
                || (!VVPApplication.instance.loginConfig.usesDefaultWxLogin() && isAlternate) ? 5 : 4;

        SimpleRequest req = RequestBuilder.buildThirdPartyLoginRequest(
                openId, unionId, thirdPartyType, provinceId, gender, nickname, avatar, null, null, "72921");

        // The callback keeps the request to resend it after a certificate error; a false return
        // means nothing was sent, so the error is posted here.
        boolean started = ApiClient.thirdPartyLogin(req,
                new LoginRetryCallback(req, openId, thirdPartyType, provinceId, gender, nickname, avatar, unionId));

        if (!started) LoginHelper.postLoginError();
    }

    // ======================== QQ Login Flow ========================

    /**
     * Requests QQ user info in the background using the token held in the value holder.
     */
    public static void handleQqToken(Tencent tencent, LoginValueHolder valueHolder) {
        // Failures here post only the error event, not the cancel event the WeChat path adds.
        VVPApplication.instance.executor.execute(() -> {
            try {
                LoginHelper.requestQqUserInfo(tencent, valueHolder);
            } catch (Exception e) {
                LoginHelper.postLoginError();
                ErrorLogger.log(e);
            }
        });
    }

    private static void requestQqUserInfo(Tencent tencent, LoginValueHolder valueHolder) {
        // value must be the QQ login JSONObject; another type throws ClassCastException, caught in
        // handleQqToken.
        JSONObject json = (JSONObject) valueHolder.value;
        String openId = json.optString("openid");
        String accessToken = json.optString("access_token");
        String expiresIn = json.optString("expires_in");

        // The openid and token must be set before getQQToken is read, because UserInfo is built
        // from that token.
        tencent.setOpenId(openId);
        tencent.setAccessToken(accessToken, expiresIn);

        IUiListener listener = new QqLoginListener(tencent);
        UserInfo userInfo = new UserInfo(VVPApplication.instance, tencent.getQQToken());
        userInfo.getUserInfo(listener);
    }

    static void runQqUserInfoTask(Object result, Tencent tencent) {
        VVPApplication.instance.executor.execute(new QqUserInfoTask(tencent, result));
    }

    static void handleUserResponse(Map<String, String> headers, String response,
                                   String openId, int loginType, int provinceId,
                                   int gender, String nickname, Bitmap avatar, String unionId) {
        VVPApplication.instance.executor.execute(() -> {
            // Opened before parsing and released in finally, so every path releases the bookshelf
            // database.
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();

            try {
                // Index 0 holds a Member or null, index 1 an Integer code; codes 1216 and 4013 are
                // checked before the member.
                Object[] result = ApiResponseParser.parseUserResult(headers, response);
                Member member = (Member) result[0];
                int resultCode = (Integer) result[1];

                if (resultCode == 1216) {
                    postLoginDataT(member);
                } else if (resultCode == 4013) {
                    // Code 4013 builds a placeholder Member with id 0 from the third-party data
                    // and stores it, the avatar and the unionid on the application; nothing is
                    // saved to the database.
                    Member newMember = new Member(
                            0, loginType, gender, 0L, 0.0, "",
                            openId, nickname, "", "", "", "", provinceId,
                            0, 0L, 0, "");
                    VVPApplication.instance.thirdPartyMember = newMember;
                    VVPApplication.instance.thirdPartyAvatar = avatar;
                    VVPApplication.instance.thirdPartyUnionId = unionId;
                    LoginHelper.postLoginDataR(newMember);
                } else if (member != null) {
                    LoginHelper.saveLoginUser(accessor, member);
                    LoginHelper.postLoginResult(false);
                } else {
                    LoginHelper.postLoginError();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                LoginHelper.postLoginError();
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }

 
    public static void postLoginCancelled() {
        EventBus.getDefault().post(new ConfigHolder(false));
    }

    public static void postLoginSuccess(String openId, String nickname) {
        EventBus.getDefault().post(new ConfigHolder(true, openId, nickname));
    }

    public static void postLoginOrRefresh() {
        EventBus.getDefault().post(new LoginStateU());
    }

    /**
     * These helpers post an EventBus event and, apart from the ConfigHolder and LoginStateU ones,
     * a matching local broadcast, so listeners of either kind see the outcome.
     */
    private static void postLoginDataR(Member member) {
        EventBus.getDefault().post(new LoginDataHolderR(member));
        BroadcastHelper.sendBroadcast(new Intent("third_login_bind_pn"));
    }

    private static void postLoginDataT(Member member) {
        EventBus.getDefault().post(new LoginDataHolderT(member));
        Intent intent = new Intent("third_login_kick_member");
        intent.putExtra("KEY_WORKER_DATA", member);
        BroadcastHelper.sendBroadcast(intent);
    }

    public static void postLoginError() {
        EventBus.getDefault().post(new LoginStateS());
        BroadcastHelper.sendBroadcast(new Intent("third_login_fail"));
    }

    public static void sendWxAuthRequest(IWXAPI api, int loginType) {
        SendAuth.Req req = new SendAuth.Req();
        String state = UUID.randomUUID().toString() + "examplevendor";
        req.scope = "snsapi_userinfo";
        req.state = state;
        // The type and pending flag live on the application object, where the code handling the
        // WeChat reply can read them.
        VVPApplication.instance.wxLoginType = loginType;
        VVPApplication.instance.wxLoginPending = true;
        api.sendReq(req);
    }

    public static void postLoginResult(boolean flag) {
        EventBus.getDefault().post(new LoginFlagV(flag));
        BroadcastHelper.sendBroadcast(new Intent("third_login_set_btn_true"));
    }

    // ======================== User Save ========================

    public static void saveLoginUser(BookshelfAccessor accessor, Member member) {
        // Buy records for the member id are reset before the member is saved and made current.
        BuyRecordManager.getInstance().resetMemberBuyData(accessor, member.id);
        DatabaseTasks.saveMemberInfo(member);
        VVPApplication.instance.member = member;
        VVPApplication.instance.onMemberChanged();
    }

    // ======================== Helpers ========================

    static int parseGender(String genderStr) {
        // Returns 1 or 2 when the text equals sts_15010 or sts_15013, otherwise 0, including for
        // an empty string.
        int gender = 0;
        if (genderStr.equals(VVPApplication.instance.getResources().getString(R.string.sts_15010))) gender = 1;
        else if (genderStr.equals(VVPApplication.instance.getResources().getString(R.string.sts_15013))) gender = 2;
        return gender;
    }

    static Bitmap downloadBitmap(String url) {
        // Stays null on a malformed URL, a failed connection or read, or running out of memory;
        // decodeStream also returns null for undecodable data.
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream input = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (OutOfMemoryError | IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
