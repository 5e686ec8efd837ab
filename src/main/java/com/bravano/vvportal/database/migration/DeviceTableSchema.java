/*
 * Creates the device table with a text device_token and two integer columns defaulting to 0; it
 * fails if the device table already exists.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class DeviceTableSchema {
    public static void createDeviceTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE device"
                + "(device_token TEXT DEFAULT ''"
                + ",device_create_time INTEGER DEFAULT 0"
                + ",send_check INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);
    }
}
