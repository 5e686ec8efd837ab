/*
 * Saves the theme's background colour and login cover URL, then passes them to
 * VVPApplication.instance.theme.update, either right after saving in saveTheme or from the stored
 * values in syncThemeToDatabase. It also moves keys of the form "page_name<id>" out of this file
 * through SeriesChannelNameDao.
 */
package com.bravano.vvportal.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.dao.SeriesChannelNameDao;

import java.util.Map;

public final class ThemePrefs {
    private static SharedPreferences prefs;

    static {
        prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.theme", Context.MODE_PRIVATE);
    }

    public static void syncThemeToDatabase() {
        VVPApplication.instance.theme.update(getBgColor(), getLoginCoverUrl());
    }

    private static void saveBgColor(int color) {
        prefs.edit().putInt("bg_color", color).apply();
    }

    private static int getBgColor() {
        // An unsaved colour falls back to the bg_main resource colour.
        return prefs.getInt("bg_color", VVPApplication.instance.getResources().getColor(R.color.bg_main));
    }

    private static void saveLoginCoverUrl(String url) {
        prefs.edit().putString("login_cover_url", url).apply();
    }

    private static String getLoginCoverUrl() {
        return prefs.getString("login_cover_url", "");
    }

    public static void saveTheme(int bgColor, String loginCoverUrl) {
        saveBgColor(bgColor);
        saveLoginCoverUrl(loginCoverUrl);
        // The file is written before theme.update, so the stored and live values match.
        VVPApplication.instance.theme.update(bgColor, loginCoverUrl);
    }

    // 把 "page_name<id>" 形式的旧键迁移到数据库后删除
    public static void migratePageNames(BookshelfAccessor accessor, int appType) {
        Map<String, ?> allPrefs = prefs.getAll();
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            String entryKey = entry.getKey();
            if (entryKey.startsWith("page_name")) {
                String entryValue = entry.getValue().toString();
                // The 9-character prefix is cut off, e.g. "page_name12" gives id 12; a suffix that
                // is not a number throws NumberFormatException and ends the loop.
                SeriesChannelNameDao.save(accessor, Integer.parseInt(entryKey.substring(9)), appType, entryValue);
                // The key is removed only after save returns, so an entry whose save throws is
                // left in place for a later run.
                prefs.edit().remove(entryKey).apply();
            }
        }
    }
}
