package com.bravano.vvportal.net;

import com.bravano.vvportal.api.ApiClient;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetworkConnected() {
        return ApiClient.isNetworkAvailable();
    }

    public static boolean isMobileNetwork() {
        return ApiClient.isMobileNetwork();
    }
}
