/*
 * Builds the api_request table, keyed by api_id, and seeds it with rows that all share the
 * interval 3600 * 1000 = 3,600,000. create must run before either seeding method. insertRecord
 * never sets local_time, so every seeded row keeps its default of 0.
 */
package com.bravano.vvportal.database.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class ApiRequestTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_request(" +
                "api_id INTEGER DEFAULT 0 PRIMARY KEY," +
                "api_interval_time INTEGER DEFAULT 0," +
                "local_time INTEGER DEFAULT 0" +
                ")");
    }

    /**
     * The result of insert is ignored, so a row whose api_id already exists is left out without
     * raising an error.
     */
    private static void insertRecord(SQLiteDatabase db, int id, int intervalTime) {
        ContentValues cv = new ContentValues();
        cv.put("api_id", id);
        cv.put("api_interval_time", intervalTime);

        db.insert("api_request", null, cv);
    }

    public static void insertDefaults(SQLiteDatabase db) {
        // default value
        long time = 3600 * 1000;

        insertRecord(db, 8, (int) time);
        insertRecord(db, 0, (int) time);
        insertRecord(db, 1, (int) time);
        insertRecord(db, 2, (int) time);
        insertRecord(db, 3, (int) time);
        insertRecord(db, 4, (int) time);
        insertRecord(db, 5, (int) time);
        insertRecord(db, 6, (int) time);
        insertRecord(db, 7, (int) time);
        insertRecord(db, 9, (int) time);
        insertRecord(db, 10, (int) time);
    }

    public static void insertDefaultApi(SQLiteDatabase db) {
        insertRecord(db, 10, (int) (3600 * 1000));
    }
}
