package com.bravano.vvportal.api;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.model.OrderInfo;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;

/**
 * Sends the API requests: every call goes to {@link ServerConfig#getApiUrl()} with the signed X-* fields built by
 * {@link RequestBuilder} (the X-F field selects the function), and hands the raw reply plus the request fields
 * (needed to decrypt A/D mode replies) to the caller's callback or Single.
 */
public final class ApiClient {
    private static final int TIMEOUT_MS = 30000;
    private static final long DEFAULT_CACHE_INTERVAL_MS = 3600 * 1000L;
    private static final int MOBILE_NETWORK_ALLOWED = 1;
    private static final int MAX_CERTIFICATE_RETRIES = 1;
    private static final int RECHARGE_ITEM_TYPE = 99;

    private static final String WX_ACCESS_TOKEN_PATH = "/sns/oauth2/access_token";
    private static final String WX_USER_INFO_PATH = "/sns/userinfo";

    private static final AtomicInteger certificateRetries = new AtomicInteger();

    private ApiClient() {
    }

    // ---- network state ----

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected()
                && info.getType() != ConnectivityManager.TYPE_WIFI
                && info.getType() != ConnectivityManager.TYPE_ETHERNET;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) VVPApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when downloads/playback must stop: the device is on mobile data that the user has not allowed.
     */
    public static boolean isSyncAllowed() {
        return isMobileNetwork() && AppPrefs.getMobileNetworkState() != MOBILE_NETWORK_ALLOWED;
    }

    /**
     * Like {@link #isSyncAllowed()}, and asks the user (broadcast "no Wi-Fi" prompt) when it answers true.
     */
    public static boolean syncIfAllowed(boolean fromDownload) {
        if (isSyncAllowed()) {
            BroadcastHelper.sendNoWifiAlert(fromDownload);
            return true;
        }
        return false;
    }

    /**
     * True when the error is a TLS certificate failure that may be retried once; repeated failures are final.
     */
    public static boolean isCertificateError(Throwable error) {
        return isCertificateFailure(error) && certificateRetries.getAndIncrement() < MAX_CERTIFICATE_RETRIES;
    }

    public static boolean checkCertificateError(Throwable error) {
        return isCertificateError(error);
    }

    private static boolean isCertificateFailure(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof SSLException || t instanceof CertificateException) {
                return true;
            }
            if (t.getCause() == t) break;
        }
        return false;
    }

    // ---- local cache age (api_request / series_channel_api_time_new tables) ----

    public static boolean isCacheExpired(BookshelfAccessor accessor, int apiId) {
        long interval = DEFAULT_CACHE_INTERVAL_MS;
        long localTime = 0L;
        Cursor c = accessor.query("api_request", new String[]{"api_interval_time", "local_time"},
                "api_id =?", new String[]{String.valueOf(apiId)}, null, null, null);
        if (c != null) {
            if (c.moveToNext()) {
                interval = c.getLong(c.getColumnIndex("api_interval_time"));
                localTime = c.getLong(c.getColumnIndex("local_time"));
            }
        }
        accessor.closeCursor(c);
        return isOlderThan(localTime, interval);
    }

    public static boolean isCacheExpired(BookshelfAccessor accessor, int pageType, int pageId, int appId) {
        long localTime = AppDataDao.getInstance().getSeriesChannelApiTime(accessor, pageId, appId);
        return isOlderThan(localTime, DEFAULT_CACHE_INTERVAL_MS);
    }

    private static boolean isOlderThan(long localTime, long interval) {
        long now = System.currentTimeMillis();
        return localTime <= 0L || localTime > now || now - localTime >= interval;
    }

    // ---- app bootstrap (J1) ----

    public static void setToken(String refreshToken, String token, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildDeviceParams(token, VVPApplication.instance.appInfo.token), callback);
    }

    public static void loadGuestUserId(Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildNoArgsParams(), callback);
    }

    public static void loadAppInfo(Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildUserBaseParams(), callback);
    }

    public static void loadPageData(Object tag, String pageId, int relOtherAppId, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildPageRelParams(pageId, relOtherAppId), callback);
    }

    // ---- books and series ----

    public static void loadBookInfo(boolean isCollection, int bookId, String bookIdentifier, String companyIdentifier, int companyId, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBookNerfParams(isCollection, companyIdentifier, bookIdentifier, bookId, companyId), callback);
    }

    public static void requestBookInfo(boolean isCollection, int companyId, String companyIdentifier, String bookIdentifier, int bookId, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBookNerfParams(isCollection, companyIdentifier, bookIdentifier, bookId, companyId), callback);
    }

    public static void loadSeriesInfo(boolean isCollection, int seriesId, String seriesIdentifier, int companyId, String companyIdentifier, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildSeriesNerfParams(isCollection, seriesId, seriesIdentifier, companyId, companyIdentifier), callback);
    }

    public static void loadMoreBookInfo(HashMap<String, String> bookKeys, HashMap<String, String> companyIdentifiers, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(null, RequestBuilder.buildBookKeyListParams(bookKeys, companyIdentifiers), callback);
    }

    public static void loadMoreSeriesBookInfo(HashMap<String, String> seriesKeys, HashMap<String, String> companyIdentifiers, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(null, RequestBuilder.buildSeriesKeyParams(seriesKeys, companyIdentifiers), callback);
    }

    public static void loadCategoryBooks(Object tag, int channelId, int categoryId, int companyId, String companyIdentifier, int page, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildCategoryPageParams(channelId, categoryId, companyId, companyIdentifier, page, false), callback);
    }

    public static void loadBookIdBySeries(Object tag, ResultCallback callback, String series) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildSeriesParams(series), callback);
    }

    public static void loadBookInfoById(int bookId, String companyIdentifier, String bookIdentifier, ResultCallback callback) {
        try {
            post(null, RequestBuilder.buildBookIdentifierParams(bookId, bookIdentifier, companyIdentifier), callback);
        } catch (UnsupportedEncodingException | JSONException e) {
            callback.onError(e);
        }
    }

    public static void loadUpdatedMediaBook(int bookId, int companyId, String companyIdentifier, String bookIdentifier, long updateTime, ResultCallback callback) {
        try {
            post(null, RequestBuilder.buildBookTimeParams(bookId, bookIdentifier, companyId, companyIdentifier, updateTime), callback);
        } catch (UnsupportedEncodingException | JSONException e) {
            callback.onError(e);
        }
    }

    public static Single<Pair<String, Map<String, String>>> fetchViewerFont() throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildUserMapParams());
    }

    // ---- store search ----

    public static void loadHotKeywords(Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildAnonParams(), callback);
    }

    public static void searchKeyword(Object tag, String keyword, int companyId, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildKeywordSearchParams(keyword, companyId), callback);
    }

    // ---- micro library ----

    public static void loadMicroLibCategories(Object tag, int bookId, int channelId, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBookChannelParams(String.valueOf(bookId), String.valueOf(channelId)), callback);
    }

    public static void loadMicroLibGroup(Object tag, int bookId, int appId, int categoryId, int pageNum, int pageRecord, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBookPageParams(String.valueOf(bookId), String.valueOf(appId), String.valueOf(categoryId), String.valueOf(pageNum), String.valueOf(pageRecord)), callback);
    }

    public static void searchMicroLib(Object tag, int bookId, int page, int length, int groupId, String groupIdentifier, String keyword, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBookSearchKwParams(String.valueOf(bookId), String.valueOf(page), String.valueOf(length), String.valueOf(groupId), groupIdentifier, keyword), callback);
    }

    public static void loadMicroLibItem(Object tag, int bookId, String itemIdentifier, int itemId, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildBookItemParams(String.valueOf(bookId), itemIdentifier, itemId), callback);
    }

    // ---- activation codes, services, messages, sharing ----

    public static void activeDevice(String code, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(null, RequestBuilder.buildCodeParams(code), callback);
    }

    public static void activeDeviceAsync(String codes, ResultCallback callback) throws UnsupportedEncodingException {
        HashMap<String, String> params;
        try {
            params = RequestBuilder.buildCodeParams(codes);
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        post(null, params, callback);
    }

    public static void loadSignedList(Object tag, int userId, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildServiceUserParams(userId), callback);
    }

    public static void loadMessage(Object tag, int userId, long time, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildTimeParams(time, userId), callback);
    }

    public static void loadShareUrl(boolean isService, int serviceId, int serviceType, int itemType, int permissions, int itemId, String itemIdentifier, String itemTitle, Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildServiceOrItemParams(isService, serviceId, serviceType, itemType, itemId, itemIdentifier, itemTitle, permissions), callback);
    }

    // ---- user ----

    public static boolean thirdPartyLogin(SimpleRequest request, ResultCallback callback) {
        if (request == null || request.getParams() == null) {
            return false;
        }
        send(request, callback);
        return true;
    }

    public static void saveUserInfo(int field, Object value, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        SimpleRequest request = RequestBuilder.buildRequestByType(ServerConfig.getApiUrl(), field, value);
        if (request.getParams() == null) {
            throw new IllegalArgumentException("nothing to save for field " + field);
        }
        send(request, callback);
    }

    public static void fetchWeChatAccessToken(String code, String appId, String appSecret, ResultCallback callback) {
        get(wxApiUrl() + WX_ACCESS_TOKEN_PATH + "?appid=" + encode(appId) + "&secret=" + encode(appSecret)
                + "&code=" + encode(code) + "&grant_type=authorization_code", callback);
    }

    public static void loadWeChatUserInfo(String accessToken, String openId, ResultCallback callback) {
        get(wxApiUrl() + WX_USER_INFO_PATH + "?access_token=" + encode(accessToken) + "&openid=" + encode(openId), callback);
    }

    public static Single<Pair<String, Map<String, String>>> fetchUserGradeAndCourse() throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildUserBookParams());
    }

    // ---- purchases ----

    public static void createPayOrder(String itemKey, int payMethod, int itemId, int itemType, int periodId, int bookKind, ResultCallback callback, String lessonId, int partWholeStatus, boolean teamBuying) throws UnsupportedEncodingException, JSONException {
        String item = itemId > 0 || TextUtils.isEmpty(itemKey) ? String.valueOf(itemId) : itemKey;
        post(null, RequestBuilder.buildPayParams(payMethod, item, itemType, periodId, bookKind, lessonId, partWholeStatus, teamBuying), callback);
    }

    public static void loadPayOrder(int payMethod, int rechargeId, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(null, RequestBuilder.buildPayParams(payMethod, String.valueOf(rechargeId), RECHARGE_ITEM_TYPE, -1, 0, "", 0, false), callback);
    }

    public static Single<Pair<String, Map<String, String>>> payOrder(OrderInfo order) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildPurchaseParams(order));
    }

    public static Single<Pair<String, Map<String, String>>> prepareOrder(OrderInfo order) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildOrderNoParams(order));
    }

    public static void loadConsumptionRecord(Object tag, ResultCallback callback) throws UnsupportedEncodingException, JSONException {
        post(tag, RequestBuilder.buildUserTokenParams(), callback);
    }

    public static Single<Pair<String, Map<String, String>>> fetchConsumptionRecord() throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildUserTokenParams());
    }

    // ---- media and course cards ----

    public static Single<Pair<String, Map<String, String>>> fetchMediaTest(int mediaProviderId) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildMediaProviderParams(mediaProviderId));
    }

    public static Single<Pair<String, Map<String, String>>> fetchMediaDownloadSetting() throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildMediaParams());
    }

    public static Single<Pair<String, Map<String, String>>> fetchGroupCard(String bookId, String sourceBookId, String sourceBookIdentifier, String groupId, String companyId, String companyIdentifier) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildBookAppParams(bookId, sourceBookId, sourceBookIdentifier, groupId, companyId, companyIdentifier));
    }

    public static Single<Pair<String, Map<String, String>>> fetchCardCollectList(int courseId) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildCourseParams(courseId));
    }

    public static Single<Pair<String, Map<String, String>>> saveCardCollect(int bookId, int itemId, int cardsId, int groupId, String itemName) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildCardItemParams(bookId, itemId, cardsId, groupId, itemName));
    }

    public static Single<Pair<String, Map<String, String>>> deleteCardCollect(int bookId, int collectId) throws UnsupportedEncodingException, JSONException {
        return single(RequestBuilder.buildBookIdsParams(bookId, collectId));
    }

    // ---- senders ----

    // Volley (api/HeaderRequest): the X-* fields are the POST form; the callback runs on the main thread.
    private static void post(Object tag, Map<String, String> params, ResultCallback callback) {
        HeaderRequest request = new HeaderRequest(Request.Method.POST, ServerConfig.getApiUrl(),
                response -> {
                    certificateRetries.set(0);
                    callback.onResult(response, params);
                },
                callback::onError, withoutNulls(params));
        enqueue(request, tag);
    }

    private static String wxApiUrl() {
        return System.getProperty(ServerConfig.WX_API_URL_PROPERTY, "https://api.weixin.qq.com");
    }

    private static void get(String url, ResultCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> callback.onResult(response, null), callback::onError);
        enqueue(request, null);
    }

    private static void enqueue(Request<?> request, Object tag) {
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        if (tag != null) {
            request.setTag(tag);
        }
        VVPApplication.instance.addToRequestQueue(request);
    }

    // OkHttp (http/request/HttpClient) for requests with file parts; runs on an io thread.
    private static void send(SimpleRequest request, ResultCallback callback) {
        request.setUrl(ServerConfig.getApiUrl());
        request.setParams(withoutNulls(request.getParams()));
        RequestObservables.requestPair(request)
                .subscribeOn(Schedulers.io())
                .subscribe(pair -> {
                    certificateRetries.set(0);
                    callback.onResult(pair.first, pair.second);
                }, callback::onError);
    }

    // The Single runs the request on the subscribing thread; callers choose the scheduler.
    private static Single<Pair<String, Map<String, String>>> single(Map<String, String> params) {
        return RequestObservables.requestWithParams(ServerConfig.getApiUrl(), withoutNulls(params));
    }

    private static Map<String, String> withoutNulls(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        HashMap<String, String> copy = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                copy.put(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
