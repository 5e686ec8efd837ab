/*
 * Creates the epubx_font_info table, which pairs an integer id with TEXT font data, plus an index
 * on the id; neither statement uses IF NOT EXISTS, so a second call throws.
 */
package com.bravano.vvportal.reader.db;

import android.database.sqlite.SQLiteDatabase;

public class FontInfoSchema {
    public static void create(SQLiteDatabase db) {
        String createTable = "CREATE TABLE epubx_font_info"
                + "("
                + "font_info_id INTEGER DEFAULT 0"
                + ",font_info TEXT DEFAULT ''"
                + ")";
        db.execSQL(createTable);

        String type = "_bi_mi";
        String tbl = "tbl_epubx_font_info";
        // Builds the name tbl_epubx_font_info_bi_mi, following the same pattern as the
        // compute-record index.
        String sqnIndex = "CREATE INDEX " + tbl + type
                + " ON "
                + "epubx_font_info" + "("
                + "font_info_id"
                + ")";
        db.execSQL(sqnIndex);
    }
}
