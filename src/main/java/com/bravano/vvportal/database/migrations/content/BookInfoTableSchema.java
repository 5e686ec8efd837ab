/*
 * Defines book_info, one row of layout, audio, download and authorization settings per book, plus
 * ALTER TABLE steps that add column groups to an existing table. createTable already contains
 * every column the add methods add, so those methods only fit a table that lacks them, and each
 * ALTER fails on a duplicate column. addReadAuthTsAndResetAuthUrl also rewrites data for every row
 * whose book_type is 0.
 */
package com.bravano.vvportal.database.migrations.content;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 书本信息表 DDL
 */
public class BookInfoTableSchema {

    public static void createTable(SQLiteDatabase db) {
        // book_id is the primary key, so inserting a second row with an existing id fails unless a
        // conflict clause says otherwise.
        db.execSQL("CREATE TABLE book_info" + '(' +
                "book_id INTEGER DEFAULT 0" + " PRIMARY KEY" + ',' +
                "book_page INTEGER DEFAULT 0" + ',' +//书 总页数
                "book_free_page INTEGER DEFAULT 0" + ',' +
                "book_size INTEGER DEFAULT 0" + ',' +//书 大小
                "book_width INTEGER DEFAULT 0" + ',' +
                "book_height INTEGER DEFAULT 0" + ',' +
                "book_bgm INTEGER DEFAULT 0" + ',' +//书本 背景音乐
                "book_bgm_start TEXT DEFAULT ''" + ',' +
                "book_bgm_end TEXT DEFAULT ''" + ',' +
                "book_bgm_loop INTEGER DEFAULT 0" + ',' +//书本 bgm循环
                "book_page_bgm_loop INTEGER DEFAULT 0" + ',' +
                "book_display INTEGER DEFAULT 0" + ',' +//书本 显示方式
                "book_menu_visible INTEGER DEFAULT 0" + ',' +//是否显示菜单栏
                "book_font_url TEXT DEFAULT ''" + ',' +//字体url
                "book_file_url TEXT DEFAULT ''" + ',' +//书 下载连接
                "book_type INTEGER DEFAULT 0" + ',' +//书类型
                "book_update_time INTEGER DEFAULT 0" + ',' +//书最后更新时间
                "book_big_zip_url TEXT DEFAULT ''" + ',' +//书 路径
                "book_big_pdf_url TEXT DEFAULT ''" + ',' +//pdf 路径
                "book_first_pdf_url TEXT DEFAULT ''" + ',' +
                "book_big_pdf_map_url TEXT DEFAULT ''" + ',' +
                "book_big_auth_url TEXT DEFAULT ''" + ',' +
                "book_big_auth_map_url TEXT DEFAULT ''" + ',' +
                "book_orientation INTEGER DEFAULT 0" + ',' +//书的横竖屏显示
                "book_type_setting INTEGER DEFAULT 0" + ',' +//书的配置
                "book_page_show_type INTEGER DEFAULT 0" + ',' +//书页显示类别
                "ppt_page_show_type INTEGER DEFAULT 0" + ',' +//ppt显示方式
                "bgm_play_state INTEGER DEFAULT 0" + ',' +//音乐是否播放
                "read_auth_ts INTEGER DEFAULT 0" + ',' +//阅读授权时间戳
                "book_update_status INTEGER DEFAULT 0" + ',' +
                "question_text_size INTEGER DEFAULT 0" + ',' +
                "book_pdf_download_active INTEGER DEFAULT 0" + ',' +
                "book_pdf_download_url TEXT DEFAULT ''" +
                ')'
        );
        db.execSQL("CREATE INDEX tbl_book_info_bi_bb ON book_info" + '(' +
                "book_id" + ',' +
                "book_bgm" + ')');
    }

    /**
     * Existing rows read 0 for the new column through its default.
     */
    public static void addQuestionTextSizeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_info ADD question_text_size INTEGER DEFAULT 0");
    }

    /**
     * Two statements are needed because each ALTER TABLE adds one column. If the second fails, the
     * first stays added unless the caller wraps the call in a transaction.
     */
    public static void addPdfDownloadColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_info ADD book_pdf_download_active INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book_info ADD book_pdf_download_url TEXT DEFAULT ''");
    }

    /**
     * The five ALTERs run in order, and a failure partway leaves the earlier columns in place.
     * Rerunning on the same table then throws at the first column that exists.
     */
    public static void addLayoutColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_info ADD book_orientation INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book_info ADD book_type_setting INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book_info ADD book_page_show_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book_info ADD ppt_page_show_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book_info ADD bgm_play_state INTEGER DEFAULT 0");
    }

    /**
     * Adds read_auth_ts, then on rows with book_type 0 sets book_update_time to 0 and
     * book_big_auth_url to the path /data/getAuthKey. Rows with any other book_type keep their
     * values, and every existing row reads read_auth_ts 0 from the default.
     */
    public static void addReadAuthTsAndResetAuthUrl(SQLiteDatabase db) {
        //添加阅读时间戳字段
        db.execSQL("ALTER TABLE book_info ADD read_auth_ts INTEGER DEFAULT 0");

        // The value is the string "0" because update binds its where-clause placeholders from a
        // String array.
        String[] bookTValues = {
                String.valueOf(0)
        };
        ContentValues values = new ContentValues();
        values.put("book_update_time", 0L);
        values.put("book_big_auth_url", "/data/getAuthKey");

        // The count of changed rows that update returns is ignored, and no matching row is not an
        // error.
        db.update("book_info", values, "book_type =?", bookTValues);
    }

    /**
     * Existing rows read 0 through the default, and the call throws if the column already exists.
     */
    public static void addUpdateStatusColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_info ADD book_update_status INTEGER DEFAULT 0");
    }
}
