/*
 * Creates page_column, which holds column_count and column_is_over for each channel_id and book_id
 * pair, with no key and one composite index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 栏目列表 DDL
 */
public class PageColumnTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE page_column" +
                '(' +
                "channel_id INTEGER DEFAULT 0" + ',' +
                "book_id INTEGER DEFAULT 0" + ',' +
                "column_count INTEGER DEFAULT 0" + ',' +
                "column_is_over INTEGER DEFAULT 0" +
                ')'
        );
        // Ordering channel_id before book_id serves lookups by channel alone or by both.
        db.execSQL("CREATE INDEX tbl__id ON page_column" + '(' +
                "channel_id" + ',' +
                "book_id" + ')');
    }
}
