package com.bravano.vvportal.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.settings.FunctionPrefs;

public final class ServerConfig {
    @NonNull
    public static final String apiPath = buildApiPath();

    @NonNull
    public static final String tempPath = buildTempPath();

    @NonNull
    public static final String tempLogPath = buildTempLogPath();

    public static final boolean debugFlag = buildDebugFlag();

    // Override of the whole API base URL (e.g. http://127.0.0.1:8080/index.php/manager): the system property
    // wins, then the "api_url" value of the "server_config" SharedPreferences; without either the placeholder host is used.
    public static final String API_URL_PROPERTY = "vvportal.api.url";
    public static final String API_URL_PREFS = "server_config";
    public static final String API_URL_KEY = "api_url";
    // Base URL of WeChat's OAuth API (code -> access token -> user info), https://api.weixin.qq.com unless the property is set.
    public static final String WX_API_URL_PROPERTY = "vvportal.wx.url";

    @NonNull
    public static String getApiUrl() {
        String override = readApiUrlOverride();
        return override != null ? override : getScheme() + apiPath;
    }

    private static String readApiUrlOverride() {
        String url = System.getProperty(API_URL_PROPERTY);
        if (TextUtils.isEmpty(url) && VVPApplication.instance != null) {
            url = VVPApplication.instance.getSharedPreferences(API_URL_PREFS, Context.MODE_PRIVATE).getString(API_URL_KEY, null);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    @NonNull
    public static String getScheme() {
        return !debugFlag && !VVPApplication.instance.httpsEnabled ? "http://" : "https://";
    }

    public static boolean isDebugMode() {
        if (debugFlag) {
        }
        // debug mode is never reported
        return false;
    }

    @NonNull
    private static String buildApiPath() {
        return "api.portal.example/index.php/manager";
    }

    @NonNull
    private static String buildTempLogPath() {
        return buildStatUploadUrl("/templog/");
    }

    @NonNull
    private static String buildTempPath() {
        return buildStatUploadUrl("/temp/");
    }

    @NonNull
    private static String buildStatUploadUrl(@NonNull String path) {
        return "http://statupload.portal.example" + path;
    }

    // The statistics host, read at upload time: with the API-URL setting it is that server's host.
    @NonNull
    public static String getStatUploadUrl(@NonNull String path) {
        String override = readApiUrlOverride();
        if (override == null) {
            return buildStatUploadUrl(path);
        }
        int end = override.indexOf('/', override.indexOf("://") + 3);
        return (end < 0 ? override : override.substring(0, end)) + path;
    }

    private static boolean buildDebugFlag() {
        return false;
    }

    public static int clientCode = FunctionPrefs.getClientCode();
}
