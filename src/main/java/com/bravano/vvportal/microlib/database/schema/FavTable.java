/*
 * Creates the micro_lib_fav table, where each row records an item_id added for a member within a
 * library and company, with its add_time, and indexes the row by those ids.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class FavTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_fav(");
        sbCreateTB.append("item_id INTEGER DEFAULT 0,");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateTB.append("member_id INTEGER DEFAULT 0,");
        sbCreateTB.append("add_time INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index order is item_id, library_id, member_id, company_id, not the column order. A
        // query must filter on item_id first to seek through the index.
        String indexFavTB = "CREATE INDEX tbl_micro_lib_fav_id_lib_com_mem_id ON micro_lib_fav(item_id,library_id,member_id,company_id)";
        database.execSQL(indexFavTB);
    }
}
