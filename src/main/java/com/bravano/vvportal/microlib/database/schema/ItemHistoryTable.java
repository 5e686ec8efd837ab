/*
 * Creates the item_history table, where each row records an item_id for a member within a library
 * and company, with its add_time, and indexes the row by those ids.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class ItemHistoryTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE item_history(");
        sbCreateTB.append("item_id INTEGER DEFAULT 0,");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateTB.append("member_id INTEGER DEFAULT 0,");
        sbCreateTB.append("add_time INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // As in micro_lib_fav, the index puts member_id before company_id, and a query needs
        // item_id to seek. Listing one member's history by member_id alone scans the table.
        String indexCartTB = "CREATE INDEX tbl_item_history_id_lib_com_mem_id ON item_history(item_id,library_id,member_id,company_id)";
        database.execSQL(indexCartTB);
    }
}
