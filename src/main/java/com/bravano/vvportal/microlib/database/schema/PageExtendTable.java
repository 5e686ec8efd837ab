/*
 * Creates the micro_lib_page_extend table, which holds visual settings such as theme, background
 * and history colors, a logo and a nav icon color for each channel, app and page, and indexes it
 * by those three ids.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class PageExtendTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_page_extend(");
        sbCreateTB.append("theme_color TEXT DEFAULT '',");
        sbCreateTB.append("color_phone TEXT DEFAULT '',");
        sbCreateTB.append("logo TEXT DEFAULT '',");
        // nav_icon_color is stored as an integer, while the other color columns are text. Callers
        // must write each one in the type it was given.
        sbCreateTB.append("nav_icon_color INTEGER DEFAULT 0,");
        sbCreateTB.append("bg_color_type INTEGER DEFAULT 0,");
        sbCreateTB.append("bg_color TEXT DEFAULT '',");
        sbCreateTB.append("history_color TEXT DEFAULT '',");
        sbCreateTB.append("channel_id INTEGER DEFAULT 0,");
        sbCreateTB.append("app_id INTEGER DEFAULT 0,");
        sbCreateTB.append("page_id INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index is not unique, so the schema allows several settings rows for the same
        // channel, app and page.
        String indexMicroLibPageExtendTB = "CREATE INDEX tbl_micro_lib_page_extend_ids ON micro_lib_page_extend(channel_id,app_id,page_id)";
        database.execSQL(indexMicroLibPageExtendTB);
    }
}
