/*
 * Creates the book_shelf table, then a composite index on it; the index statement needs the table
 * to exist first.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookShelfTableSchema {
    public static void createBookShelfTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE book_shelf"
                + "(member_id INTEGER DEFAULT 0"
                + ",id INTEGER DEFAULT 0"
                + ",type INTEGER DEFAULT 0"
                + ",item_add_book_count INTEGER DEFAULT 0"
                + ",add_time INTEGER DEFAULT 0"
                + ",order_no INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);

        // Column order matters here: a lookup filtering on id, or on id and member_id, can use
        // this index, but one on member_id alone cannot.
        sql = "CREATE INDEX tbl_bs_id_mem_id_type_add_time ON book_shelf("
                + "id,"
                + "member_id,"
                + "add_time)";
        db.execSQL(sql);
    }
}
