/*
 * Creates the micro_lib_page_info table, which holds the name, English name, order, display flag
 * and type of each page, tied to a company and library.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class PageInfoTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_page_info(");
        sbCreateTB.append("page_id INTEGER DEFAULT 0,");
        sbCreateTB.append("page_name TEXT DEFAULT '',");
        sbCreateTB.append("page_name_en TEXT DEFAULT '',");
        sbCreateTB.append("page_order INTEGER DEFAULT 0,");
        sbCreateTB.append("page_display INTEGER DEFAULT 0,");
        sbCreateTB.append("page_type INTEGER DEFAULT 0,");
        sbCreateTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateTB.append("library_id INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index covers company_id alone, so a lookup by page_id or library_id scans the table.
        String indexMicroLibPageInfoTB = "CREATE INDEX tbl_micro_lib_page_info_ids ON micro_lib_page_info(company_id)";
        database.execSQL(indexMicroLibPageInfoTB);
    }
}
