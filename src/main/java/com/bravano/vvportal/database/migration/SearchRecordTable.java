/*
 * Creates search_record, which holds each member's search words with their times, and indexes
 * member_id then search_time so one member's history reads in time order.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SearchRecordTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_record(" +
                "member_id INTEGER DEFAULT 0," +
                "search_word TEXT DEFAULT ''," +
                "search_time INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_search_record_mem_id_search_time ON search_record(member_id,search_time)");
    }
}
