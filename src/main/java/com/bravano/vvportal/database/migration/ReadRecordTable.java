/*
 * Creates read_record, one row per member, book, last page and last read time, with an index led
 * by book_id so lookups by book, or by book and member, can be ordered by time.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ReadRecordTable {
    public static void create(SQLiteDatabase db) {
        // 记录阅读内容
        db.execSQL("CREATE TABLE read_record(" +
                "member_id INTEGER DEFAULT 0," +
                "book_id INTEGER DEFAULT 0," +
                "last_page_no INTEGER DEFAULT 0," +
                "last_read_time INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_read_rec_id_mem_id_time ON read_record(book_id,member_id,last_read_time)");
    }
}
