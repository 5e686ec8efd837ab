/*
 * Stores ints, longs, a flag and two id/name pairs under the numeric string keys "1" to "12" in a
 * separate preferences file. Each key must keep the type it is used with here, because reading a
 * key as another type throws ClassCastException; "3" and "6" are longs and "7" is a boolean.
 */
package com.bravano.vvportal.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;

public class FunctionPrefs {
    private static final SharedPreferences prefs;

    static {
        prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.function", Context.MODE_PRIVATE);
    }

    public static int getClientCode() {
        return prefs.getInt("1", 0);
    }

    public static void saveTimestampOne(long time) {
        prefs.edit().putLong("3", time).apply();
    }

    public static long getTimestampOne() {
        return prefs.getLong("3", 0);
    }

    public static void saveValueTwo(int timestamp) {
        prefs.edit().putInt("2", timestamp).apply();
    }

    public static int getValueTwo() {
        return prefs.getInt("2", 0);
    }

    public static void saveTimestampTwo(long timestamp) {
        prefs.edit().putLong("6", timestamp).apply();
    }

    public static long getTimestampTwo() {
        return prefs.getLong("6", 0);
    }

    public static void saveValueFour(int value) {
        prefs.edit().putInt("4", value).apply();
    }

    public static int getValueFour() {
        return prefs.getInt("4", 0);
    }

    public static void saveValueFive(int value) {
        prefs.edit().putInt("5", value).apply();
    }

    public static int getValueFive() {
        return prefs.getInt("5", 0);
    }

    public static boolean isFlagSeven() {
        return prefs.getBoolean("7", false);
    }

    public static int getValueEight() {
        // Reads 100 when unsaved, unlike the other ints here, which read 0.
        return prefs.getInt("8", 100);
    }

    /**
     * Both pairs go into one edit, so getIdentityPair and getSecondPair see them change together;
     * e.g. savePairs(4, "a", 9, "b") makes them (4, "a") and (9, "b").
     */
    public static void savePairs(int id, String name, int secondValue, String secondName) {
        prefs.edit()
                .putInt("9", id)
                .putString("10", name)
                .putInt("11", secondValue)
                .putString("12", secondName)
                .apply();
    }

    public static Pair<Integer, String> getIdentityPair() {
        // A pair that was never saved reads as (-1, "").
        return new Pair<>(prefs.getInt("9", -1), prefs.getString("10", ""));
    }

    public static Pair<Integer, String> getSecondPair() {
        return new Pair<>(prefs.getInt("11", -1), prefs.getString("12", ""));
    }
}
