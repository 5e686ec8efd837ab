/*
 * Builds the same three-column layout of page_id, target_app_id and time under two table names:
 * create makes series_channel_api_time_new and createLegacy makes series_channel_api_time, so both
 * tables can exist side by side.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SeriesChannelApiTimeTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_api_time_new(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "time INTEGER DEFAULT 0" +
                ")");
    }

    public static void createLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_api_time(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "time INTEGER DEFAULT 0" +
                ")");
    }
}
