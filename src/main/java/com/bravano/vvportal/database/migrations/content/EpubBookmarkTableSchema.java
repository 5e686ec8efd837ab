/*
 * Defines epub_bookmark, which keeps bookmarks inside an epub by section number, percent and text
 * for each book and member, in two creation forms. createTable includes bookmark_is_land.
 * createTableV2 leaves it out, and addIsLandColumn adds it to such a table. Both forms create the
 * same table and index names, so only one of them can run on a given database.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用户书签 DDL
 */
public class EpubBookmarkTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epub_bookmark" +
                '(' +
                "bookmark_book_id INTEGER DEFAULT 0" + ',' +
                "bookmark_member_id INTEGER DEFAULT 0" + ',' +//绑定的用户member_id
                "bookmark_section_no INTEGER DEFAULT 0" + ',' +
                "bookmark_percent INTEGER DEFAULT 0" + ',' +
                "bookmark_text TEXT DEFAULT ''" + ',' +
                "bookmark_is_land INTEGER DEFAULT 0" + ',' +
                "bookmark_add_time INTEGER DEFAULT 0" +
                ')'
        );
        db.execSQL("CREATE INDEX tbl_epub_bookmark_bi_mi ON epub_bookmark" + '(' +
                "bookmark_book_id" + ',' +
                "bookmark_member_id" + ')');
    }

    /**
     * Makes the same columns as createTable minus bookmark_is_land; pair it with addIsLandColumn
     * to reach the full layout.
     */
    public static void createTableV2(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epub_bookmark" +
                '(' +
                "bookmark_book_id INTEGER DEFAULT 0" + ',' +
                "bookmark_member_id INTEGER DEFAULT 0" + ',' +//绑定的用户member_id
                "bookmark_section_no INTEGER DEFAULT 0" + ',' +
                "bookmark_percent INTEGER DEFAULT 0" + ',' +
                "bookmark_text TEXT DEFAULT ''" + ',' +
                "bookmark_add_time INTEGER DEFAULT 0" +
                ')'
        );
        db.execSQL("CREATE INDEX tbl_epub_bookmark_bi_mi ON epub_bookmark" + '(' +
                "bookmark_book_id" + ',' +
                "bookmark_member_id" + ')');
    }

    /**
     * Existing bookmarks read 0 through the default, and the call throws if the column already
     * exists.
     */
    public static void addIsLandColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE epub_bookmark ADD bookmark_is_land INTEGER DEFAULT 0");
    }
}
