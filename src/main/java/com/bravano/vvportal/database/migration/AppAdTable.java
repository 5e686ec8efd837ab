/*
 * Creates app_ad, a flat table of thirteen link, image, timing, status and logo settings with no
 * key or index, where every text column defaults to an empty string and every integer column
 * defaults to 0.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class AppAdTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_ad(" +
                "link_url TEXT DEFAULT ''," +
                "image_url_full TEXT DEFAULT ''," +
                "image_url TEXT DEFAULT ''," +
                "image_url_pad TEXT DEFAULT ''," +
                "duration INTEGER DEFAULT 0," +
                "skip_status INTEGER DEFAULT 0," +
                "bg_call INTEGER DEFAULT 0," +
                "re_open INTEGER DEFAULT 0," +
                "bg_duration INTEGER DEFAULT 0," +
                "link_status INTEGER DEFAULT 0," +
                "logo_status INTEGER DEFAULT 0," +
                "logo_url TEXT DEFAULT ''," +
                "memo INTEGER DEFAULT 0" +
                ")");
    }
}
