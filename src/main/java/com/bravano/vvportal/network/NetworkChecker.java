package com.bravano.vvportal.network;

import com.bravano.vvportal.api.ApiClient;

public final class NetworkChecker {
    private NetworkChecker() {
    }

    public static boolean isNetworkAvailable() {
        return ApiClient.isNetworkAvailable();
    }
}
