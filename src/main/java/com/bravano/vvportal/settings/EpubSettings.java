/*
 * Keeps EPUB reader display settings in their own preferences file, "epubSetting", with one typed
 * key per setting; each getter returns a fixed default until its setter has run. The file is
 * opened from VVPApplication.instance in a static initializer, so that instance must exist first.
 */
package com.bravano.vvportal.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.VVPApplication;

public class EpubSettings {
    private static SharedPreferences prefs;

    static {
        prefs = VVPApplication.instance.getSharedPreferences("epubSetting", Context.MODE_PRIVATE);
    }

    // epub夜间模式
    public static void saveNightMode(boolean night) {
        prefs.edit().putBoolean("kEpubNightMode", night).apply();
    }

    public static boolean isNightMode() {
        return prefs.getBoolean("kEpubNightMode", false);
    }

    // epub屏幕亮度模式
    public static void saveBrightnessMode(int brightnessMode) {
        prefs.edit().putInt("kEpubBrightnessMode", brightnessMode).apply();
    }

    public static int getBrightnessMode() {
        // Brightness mode reads 1 and brightness reads 68 until they are saved.
        return prefs.getInt("kEpubBrightnessMode", 1);
    }

    // epub屏幕亮度
    public static void saveBrightness(int brightness) {
        prefs.edit().putInt("kEpubBrightness", brightness).apply();
    }

    public static int getBrightness() {
        return prefs.getInt("kEpubBrightness", 68);
    }

    // epub背景色
    public static void savePageColor(String color) {
        prefs.edit().putString("kEpubPageColor", color).apply();
    }

    public static String getPageColor() {
        // The colour is kept as a string, "#f6f5f1" by default, and is returned as stored, without
        // being parsed.
        return prefs.getString("kEpubPageColor", "#f6f5f1");
    }

    // epub字体大小
    public static void saveFontSize(int fontSize) {
        prefs.edit().putInt("kEpubFontSize", fontSize).apply();
    }

    public static int getFontSize() {
        return prefs.getInt("kEpubFontSize", 18);
    }

    // epub字体行高
    public static void saveFontLineHeight(float fontLineHeight) {
        prefs.edit().putFloat("kEpubFontLineHeight", fontLineHeight).apply();
    }

    public static float getFontLineHeight() {
        // Stored as a float and reads 0 when never saved.
        return prefs.getFloat("kEpubFontLineHeight", 0);
    }

    // epub字体名称
    public static void saveFontFamily(String fontFamily) {
        prefs.edit().putString("kEpubFontFamily", fontFamily).apply();
    }

    public static String getFontFamily() {
        // An empty string comes back when no font family has been saved.
        return prefs.getString("kEpubFontFamily", "");
    }
}
