/*
 * Holds a timestamp, a numeric status code and a JSONObject, and classifies the code by comparing
 * it with three fixed values; any other code makes all three predicates false.
 */
package com.bravano.vvportal.data.book;

import org.json.JSONObject;

public class ApiStatus {
    public long timestamp;
    public int statusCode;
    public JSONObject json;

    public ApiStatus(long timestamp, int statusCode, JSONObject json) {
        this.timestamp = timestamp;
        this.statusCode = statusCode;
        this.json = json;
    }

    public boolean isTokenExpired() {
        return statusCode == 1215;
    }

    public boolean isLimitReached() {
        return statusCode == 4012;
    }

    public boolean isSuccess() {
        return statusCode == 1;
    }
}
