package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.VVPApplication;

public final class AdPrefs {
    private static SharedPreferences prefs;

    static {
        prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.ad", Context.MODE_PRIVATE);
    }

    private AdPrefs() {
    }

    public static void saveReopen(int reopen) {
        prefs.edit().putInt("reopen", reopen).apply();
    }

    public static void saveBgCall(int bgCall) {
        prefs.edit().putInt("bg_call", bgCall).apply();
    }

    public static void saveBgDuration(long bgDuration) {
        prefs.edit().putLong("bg_duration", bgDuration).apply();
    }
}
