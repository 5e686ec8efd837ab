/*
 * Creates point_record, which holds assignment, user and point rows without a key, so duplicates
 * are kept; the user_id index speeds lookups by user.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class PointRecordTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE point_record(" +
                "assignment_id INTEGER DEFAULT 0," +
                "user_id INTEGER DEFAULT 0," +
                "point INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl__uid ON point_record(user_id)");
    }
}
