package com.bravano.vvportal.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.config.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * Account requests of the log-in, registration and baby profile screens, sent like {@link ApiClient}'s: the signed X-* fields as
 * the POST form, the raw reply plus the request fields to the callback on the main thread.
 */
public final class AccountRequests {
    public static final int ACTION_REGISTER = 1;
    public static final int ACTION_RESET_PASSWORD = 2;
    public static final int ACTION_BIND_PHONE = 3;

    private AccountRequests() {
    }

    public static void login(String account, String password, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildAccountLoginParams(account, password), callback);
    }

    public static void sendCode(String phone, int action, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildAccountActionParams(phone, action), callback);
    }

    public static void checkCode(String phone, String code, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildAccountCodeParams(phone, code), callback);
    }

    public static void register(String account, String password, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildAccountPasswordCodeParams(account, password), callback);
    }

    public static void resetPassword(String account, String password, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildAccountPasswordParams(account, null, password, false), callback);
    }

    public static boolean bindPhone(String phone, String code, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        return ApiClient.thirdPartyLogin(RequestBuilder.buildUserRequest(phone, code), callback);
    }

    public static void saveBabyInfo(GrowthRecord record, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBabyInfoParams(record), callback);
    }

    public static void saveGrowthRecord(GrowthItem item, boolean isUpdate, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildGrowthRecordParams(item, isUpdate), callback);
    }

    public static void loadBabyRecords(Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildUserStateParams(), callback);
    }

    public static void deleteGrowthRecord(GrowthItem item, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildGrowthRecordIdParams(item), callback);
    }

    private static void post(Object tag, Map<String, String> params, ResultCallback callback) {
        HeaderRequest request = new HeaderRequest(Request.Method.POST, ServerConfig.getApiUrl(),
                response -> callback.onResult(response, params), callback::onError, params);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        VVPApplication.instance.addToRequestQueue(request);
    }
}
