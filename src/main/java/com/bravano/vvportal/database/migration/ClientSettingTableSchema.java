/*
 * Creates client_setting with app, company and URL settings, and adds speed_oss_url to tables made
 * before that column existed. createClientSettingTable already includes speed_oss_url, so
 * addSpeedOssUrl is for upgrades only and would fail on a new table.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ClientSettingTableSchema {
    public static void createClientSettingTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE client_setting"
                + "(app_type INTEGER DEFAULT 0"
                + ",app_identifier TEXT DEFAULT ''"
                + ",company_id INTEGER DEFAULT 0"
                + ",company_identifier TEXT DEFAULT ''"
                + ",coin_name TEXT DEFAULT ''"
                + ",speed_url TEXT DEFAULT ''"
                + ",share_url TEXT DEFAULT ''"
                + ",speed_oss_url TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);
    }

    public static void addSpeedOssUrl(SQLiteDatabase db) {
        String sql = "ALTER TABLE client_setting"
                + " ADD speed_oss_url TEXT DEFAULT ''";
        db.execSQL(sql);
    }
}
