/*
 * Keeps media playback settings in their own preferences file: an audio repeat mode that reads 1
 * by default, and a subtitle switch.
 */
package com.bravano.vvportal.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.VVPApplication;

public final class MultimediaPrefs {
    private static SharedPreferences prefs;

    static {
        prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.multimedia", Context.MODE_PRIVATE);
    }

    // 音频重复模式
    public static void saveAudioRepeatMode(int mode) {
        prefs.edit().putInt("audio_repeat_mode", mode).apply();
    }

    public static int getAudioRepeatMode() {
        return prefs.getInt("audio_repeat_mode", 1);
    }

    // save subtitle settings
    public static void saveSubtitleEnabled(boolean enable) {
        prefs.edit().putBoolean("subtitle_enable", enable).apply();
    }

    /**
     * Both setters write the same "subtitle_enable" key, and both boolean getters below read it
     * with default true, so subtitles count as on until either setter stores false.
     */
    public static void applySubtitleEnabled(boolean enable) {
        prefs.edit().putBoolean("subtitle_enable", enable).apply();
    }

    public static boolean isSubtitleEnabled() {
        return prefs.getBoolean("subtitle_enable", true);
    }

    public static boolean isSubtitleShown() {
        return prefs.getBoolean("subtitle_enable", true);
    }
}
