/*
 * Creates the micro_lib_item_mix_config table, which stores integer config values for each item,
 * library and mix_type, and indexes it on those three columns.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class ItemMixConfigTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_item_mix_config(");
        sbCreateTB.append("item_id INTEGER DEFAULT 0,");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("mix_type INTEGER DEFAULT 0,");
        sbCreateTB.append("config_value_type INTEGER DEFAULT 0,");
        sbCreateTB.append("config_value_style INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index is not unique, so the schema allows more than one config row for the same
        // item, library and mix_type.
        String indexTB = "CREATE INDEX tbl_micro_lib_item_mix_config_id_lib_id_type ON micro_lib_item_mix_config(item_id,library_id,mix_type)";
        database.execSQL(indexTB);
    }
}
