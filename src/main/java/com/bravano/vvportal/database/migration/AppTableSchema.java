/*
 * Creates the app table with a text app_token and two integer columns, app_create_time and
 * send_check, each defaulting to empty text or zero.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class AppTableSchema {
    public static void createAppTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE app"
                + "(app_token TEXT DEFAULT ''"
                + ",app_create_time INTEGER DEFAULT 0"
                + ",send_check INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);
    }
}
