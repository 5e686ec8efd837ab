/*
 * Creates book_link_setting, which stores how a book's links are drawn: type, border and fill
 * colors as text, opacities and a blink flag. Nothing makes link_book_id unique, so a book can
 * have several rows. The index on link_book_id is built right after the table so lookups by book
 * need no scan.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 书本超链接设置 DDL
 */
public class BookLinkSettingTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_link_setting" +
                '(' +
                "link_book_id INTEGER DEFAULT 0" + ',' +//绑定的哪本书
                "link_type INTEGER DEFAULT 0" + ',' +//显示的类型
                "link_display INTEGER DEFAULT 0" + ',' +//是否显示包边
                "link_border_color TEXT DEFAULT ''" + ',' +//边框颜色
                "link_fill_color TEXT DEFAULT ''" + ',' +//填色颜色
                "link_border_opacity INTEGER DEFAULT 0" + ',' +//边框透明度
                "link_fill_opacity INTEGER DEFAULT 0" + ',' +//填色透明度
                "link_blink INTEGER DEFAULT 0" +//是否闪烁显示
                ')'
        );
        db.execSQL("CREATE INDEX tbl_book_link_setting_lbi ON book_link_setting" + '(' + "link_book_id" + ')');
    }
}
