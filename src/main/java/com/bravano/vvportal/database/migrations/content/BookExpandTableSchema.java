/*
 * Creates book_expand, a per-book side table whose book_kind defaults to 1 rather than 0. It then
 * indexes book_id through a private helper that createTable calls right after the table exists.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 书本扩展表 DDL
 */
public class BookExpandTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_expand" + '(' +
                "book_id INTEGER DEFAULT 0" + ',' +
                "book_kind INTEGER  DEFAULT 1"  +
                ')'
        );
        // The index has to follow CREATE TABLE, because SQLite refuses an index on a table that
        // does not exist yet.
        createBookIdIndex(db);
    }

    private static void createBookIdIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_book_expand_bid ON book_expand" + '(' +
                        "book_id" +
                        ')'
        );
    }
}
