/*
 * Creates book_menu, a flat list of menu entries per book with level, target page, sort order and
 * display text. Nesting is expressed only through menu_level and menu_order, as there is no parent
 * column.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 书本菜单表 DDL
 */
public class BookMenuTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_menu" +
                '(' +
                "menu_book_id INTEGER DEFAULT 0" + ',' +//绑定的哪本书
                "menu_level INTEGER DEFAULT 0" + ',' +//菜单等级
                "menu_page INTEGER DEFAULT 0" + ',' +//菜单指向的页
                "menu_order INTEGER DEFAULT 0" + ',' +//菜单的排序
                "menu_value TEXT DEFAULT ''" +//菜单的显示文本
                ')'
        );
        // Only menu_book_id is indexed, so ordering by menu_order happens after the lookup.
        db.execSQL("CREATE INDEX tbl_book_menu_mbi ON book_menu" + '(' +
                "menu_book_id" + ')');
    }
}
