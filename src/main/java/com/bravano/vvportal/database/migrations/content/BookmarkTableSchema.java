/*
 * Creates bookmark, which stores a page number per book and member. With no key, the same book,
 * member and page may repeat.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用户书签 DDL
 */
public class BookmarkTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmark" +
                '(' +
                "bookmark_book_id INTEGER DEFAULT 0" + ',' +
                "bookmark_member_id INTEGER DEFAULT 0" + ',' +//绑定的用户member_id
                "bookmark_book_page INTEGER DEFAULT 0" +//存储的页码
                ')'
        );
        // Indexing book then member matches fetching one member's bookmarks in one book.
        db.execSQL("CREATE INDEX tbl_bookmark_bi_mi ON bookmark" + '(' +
                "bookmark_book_id" + ',' +
                "bookmark_member_id" + ')');
    }
}
