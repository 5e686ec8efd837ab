/*
 * Creates the micro_lib_kind table, which holds a code, name and order for each kind, and indexes
 * it by update_time then kind_order.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class KindTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_kind(");
        sbCreateTB.append("kind_id INTEGER DEFAULT 0,");
        sbCreateTB.append("kind_code TEXT DEFAULT '',");
        sbCreateTB.append("kind_name TEXT DEFAULT '',");
        sbCreateTB.append("update_time INTEGER DEFAULT 0,");
        sbCreateTB.append("kind_order INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // Because update_time comes first in the index, a sort by kind_order alone does not use
        // it.
        String indexMicroLibKindTB = "CREATE INDEX tbl_micro_lib_kind_or_ut ON micro_lib_kind(update_time,kind_order)";
        database.execSQL(indexMicroLibKindTB);
    }
}
