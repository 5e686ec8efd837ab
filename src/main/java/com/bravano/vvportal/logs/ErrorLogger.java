package com.bravano.vvportal.logs;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "VVPError";

    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
