/*
 * Creates book_link, which places a link on a book page by x, y, width and height. Each link pairs
 * what is shown (show type and value, font color and size) with what happens (event type and
 * value, and its own font). createTable already includes link_image_show_icon, so
 * addImageShowIconColumn only fits a table created without it.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 书本超链接 DDL
 */
public class BookLinkTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_link" +
                '(' +
                "link_id INTEGER DEFAULT 0" + ',' +
                "link_book_id INTEGER DEFAULT 0" + ',' +//书本id
                "link_page INTEGER DEFAULT 0" + ',' +//书本所在页数
                "link_pos_x INTEGER DEFAULT 0" + ',' +//超链接坐标x
                "link_pos_y INTEGER DEFAULT 0" + ',' +
                "link_pos_w INTEGER DEFAULT 0" + ',' +//超链接宽
                "link_pos_h INTEGER DEFAULT 0" + ',' +//超链接长
                "link_show_type INTEGER DEFAULT 0" + ',' +//超链接显示类型
                "link_show_value TEXT DEFAULT ''" + ',' +//显示值
                "link_event_type INTEGER DEFAULT 0" + ',' +//事件类型
                "link_event_value TEXT DEFAULT ''" + ',' +//事件值
                "link_show_font_color TEXT DEFAULT ''" + ',' +//字体颜色
                "link_show_font_size INTEGER DEFAULT 0" + ',' +//字体大小
                "link_event_font_color TEXT DEFAULT ''" + ',' +//事件字体颜色
                "link_event_font_size INTEGER DEFAULT 0" + ',' +//事件字体大小
                "link_audio_order INTEGER DEFAULT 0" + ',' +//音频链接的顺序号
                "link_image_show_icon INTEGER DEFAULT 0" +//图片链接是否显示图标
                ')'
        );
        // Because book id leads, then show type, event type and page, the index helps queries that
        // filter by book first, and page alone cannot use it.
        db.execSQL("CREATE INDEX tbl_book_link_lbi_lst_let_lp ON book_link" + '(' +
                "link_book_id" + ',' +
                "link_show_type" + ',' +
                "link_event_type" + ',' +
                "link_page" + ')');
    }

    /**
     * Existing links read 0 for the icon flag through the default, and running this on a table
     * that has the column throws.
     */
    public static void addImageShowIconColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_link ADD link_image_show_icon INTEGER DEFAULT 0");
    }
}
