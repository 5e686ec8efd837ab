package com.bravano.vvportal.config;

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

    @NonNull
    public static String getApiUrl() {
        return getScheme() + apiPath;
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

    private static boolean buildDebugFlag() {
        return false;
    }

    public static int clientCode = FunctionPrefs.getClientCode();
}
