package com.bravano.vvportal.logs;

import android.util.Log;

public final class ExceptionLogger {
    private static final String TAG = "VVPException";

    private ExceptionLogger() {
    }

    public static void record(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
