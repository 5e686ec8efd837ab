/*
 * Creates rel_web_url_book, which links web URL ids to book ids with an order and service fields,
 * and has no key. Its index puts web_url_id first, so it helps most when queries filter on that
 * column.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class RelWebUrlBookTable {
    public static void create(SQLiteDatabase db) {
        // web与书联系表
        db.execSQL("CREATE TABLE rel_web_url_book(" +
                "web_url_id INTEGER DEFAULT 0," +
                "book_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_rel_web_url_book_id_ty_or_st_si ON rel_web_url_book(web_url_id,book_id,service_id,service_type)");
    }
}
