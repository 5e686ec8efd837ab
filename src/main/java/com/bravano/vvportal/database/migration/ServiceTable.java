/*
 * Defines the service table. create makes it with service_type and an index on (service_id,
 * service_member_id), and addTypeColumn gives an older table the service_type column.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ServiceTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE service(" +
                "service_id INTEGER DEFAULT 0," +
                "service_member_id INTEGER DEFAULT 0," +
                "service_title TEXT DEFAULT ''," +
                "service_date INTEGER DEFAULT 0," +
                "service_content TEXT DEFAULT ''," +
                "service_url TEXT DEFAULT ''," +
                "service_read_type INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_service_id_mi ON service(service_id,service_member_id)");
    }

    /**
     * Must not run on a table from create, which already has service_type.
     */
    public static void addTypeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE service ADD service_type INTEGER DEFAULT 0");
    }
}
