/*
 * Receives a response body with its request params, or a failure.
 */
package com.bravano.vvportal.api;

import java.util.Map;

public interface ResultCallback {
    void onResult(String response, Map<String, String> params);
    void onError(Throwable e);
}
