/*
 * Creates the micro_lib_item table and, for older databases, adds its sign_idf column. An item row
 * also carries group_id, rel_type and rel_order, so one item placed in several groups takes one
 * row per group. The full create already puts sign_idf last, so addSignIdfColumn applies only to
 * tables built before that column existed. On a table from createItemTable it fails with a
 * duplicate-column error.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class ItemTable {

    public static void createItemTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();

        sbCreateTB.append("CREATE TABLE micro_lib_item(");
        sbCreateTB.append("item_id INTEGER DEFAULT 0,");
        sbCreateTB.append("item_identify TEXT DEFAULT '',");
        sbCreateTB.append("item_number INTEGER DEFAULT 0,");
        sbCreateTB.append("item_name TEXT DEFAULT '',");
        sbCreateTB.append("item_desc TEXT DEFAULT '',");
        sbCreateTB.append("library_id INTEGER DEFAULT 0,");
        sbCreateTB.append("sub_id INTEGER DEFAULT 0,");
        // item_online and item_deleted are plain integers defaulting to 0; nothing in the schema
        // limits them to 0 and 1.
        sbCreateTB.append("item_online INTEGER DEFAULT 0,");
        sbCreateTB.append("item_deleted INTEGER DEFAULT 0,");
        sbCreateTB.append("create_time INTEGER DEFAULT 0,");
        sbCreateTB.append("update_time INTEGER DEFAULT 0,");
        sbCreateTB.append("company_id INTEGER DEFAULT 0,");
        sbCreateTB.append("group_id INTEGER DEFAULT 0,");
        sbCreateTB.append("rel_type INTEGER DEFAULT 0,");
        sbCreateTB.append("rel_order INTEGER DEFAULT 0,");
        sbCreateTB.append("sign_idf TEXT DEFAULT '')");

        database.execSQL(sbCreateTB.toString());

        // Queries need item_id as the leading filter to seek through this index. Listing a group's
        // items by group_id alone cannot use it.
        String indexMicroLibItemTB = "CREATE INDEX tbl_micro_lib_item_id_groupid ON micro_lib_item(item_id,library_id,group_id,company_id)";
        database.execSQL(indexMicroLibItemTB);
    }

    public static void addSignIdfColumn(SQLiteDatabase database) {
        // Rows that already exist get an empty sign_idf.
        database.execSQL("ALTER TABLE micro_lib_item ADD sign_idf TEXT DEFAULT ''");
    }
}
