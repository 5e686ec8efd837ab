/*
 * Creates book_page_bgm, which binds a media id to one page of a book with start and end times,
 * and indexes it by book, media and page.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 书本bgm DDL
 */
public class BookPageBgmTableSchema {

    public static void createTable(SQLiteDatabase db) {
        // Start and end are TEXT defaulting to '', so a row inserted without them holds empty
        // strings, not numbers.
        db.execSQL("CREATE TABLE book_page_bgm" +
                '(' +
                "bgm_id INTEGER DEFAULT 0" + ',' +
                "bgm_book_id INTEGER DEFAULT 0" + ',' +//绑定的哪本书
                "bgm_media_id INTEGER DEFAULT 0" + ',' +//bgm id
                "bgm_start TEXT DEFAULT ''" + ',' +//bgm开始时间
                "bgm_end TEXT DEFAULT ''" + ',' +//bgm结束时间
                "bgm_book_page INTEGER DEFAULT 0" //绑定在哪一页
                + ')'
        );
        // Because book id leads the index, queries by book, or by book and media, can use it.
        db.execSQL("CREATE INDEX tbl_book_page_bgm_bbi_bmi_bbp ON book_page_bgm" + '(' +
                "bgm_book_id" + ',' +
                "bgm_media_id" + ',' +
                "bgm_book_page" + ')');
    }
}
