/*
 * Creates the micro_lib_item_mix_content table, which stores a text mix_content for each item,
 * library and mix_type, with the same key columns and index layout as the mix config table.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class ItemMixContentTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_item_mix_content(");
        sbCreateTB.append("item_id INTEGER DEFAULT 0,");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("mix_type INTEGER DEFAULT 0,");
        sbCreateTB.append("mix_content TEXT DEFAULT '')");

        database.execSQL(sbCreateTB.toString());

        // The index is not unique, so several content rows can share one item, library and
        // mix_type.
        String indexTB = "CREATE INDEX tbl_micro_lib_item_mix_content_id_lib_id_type ON micro_lib_item_mix_content(item_id,library_id,mix_type)";
        database.execSQL(indexTB);
    }
}
