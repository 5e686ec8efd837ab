/*
 * Creates tbl_book_detail, with a book_id and two text intro columns, then indexes book_id. The
 * table must not already exist, since both statements are plain CREATE.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookDetailTableSchema {
    public static void createBookDetailTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE tbl_book_detail"
                + "(book_id INTEGER DEFAULT 0"
                + ",book_intro TEXT DEFAULT ''"
                + ",book_intro_2 TEXT DEFAULT ''"
                +")";
        db.execSQL(sql);

        sql = "CREATE INDEX tbl_tbl_book_detail_bi ON tbl_book_detail("
                + "book_id"
                + ")";
        db.execSQL(sql);
    }
}
