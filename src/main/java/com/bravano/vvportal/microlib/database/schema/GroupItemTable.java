/*
 * Creates the rel_group_item link table, which pairs a group_id with an item and an item_order,
 * and indexes the pair.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupItemTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE rel_group_item(");
        sbCreateTB.append("group_id INTEGER DEFAULT 0,");
        // SQLite column names are not case-sensitive, so queries may call this column item_id.
        sbCreateTB.append("ITEM_id INTEGER DEFAULT 0,");
        sbCreateTB.append("item_order INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index lets a query find all items of a group, or one group-item pair, but not all
        // groups of an item.
        String indexRelItemGroupTB = "CREATE INDEX tbl_rel_group_item_ids ON rel_group_item(group_id,ITEM_id)";
        database.execSQL(indexRelItemGroupTB);
    }
}
