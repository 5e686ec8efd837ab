/*
 * Creates the micro_lib_category table, whose rows carry their own cate_id and the parent_id of
 * the row above them, along with a non-unique index for reading categories by update_time and
 * cate_order.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class CategoryTable {

    public static void createTable(SQLiteDatabase database) {
        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_category(");
        sbCreateTB.append("cate_id INTEGER DEFAULT 0,");
        sbCreateTB.append("parent_id INTEGER DEFAULT 0,");
        sbCreateTB.append("kind_id INTEGER DEFAULT 0,");
        sbCreateTB.append("code TEXT DEFAULT '',");
        sbCreateTB.append("name TEXT DEFAULT '',");
        sbCreateTB.append("update_time INTEGER DEFAULT 0,");
        sbCreateTB.append("has_child INTEGER DEFAULT 0,");
        sbCreateTB.append("cate_order INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index leads with update_time, so it serves filters or sorts on update_time, or on
        // update_time then cate_order. A sort on cate_order alone cannot use it.
        String indexMicroLibCateTB = "CREATE INDEX tbl_micro_lib_category_or_ut ON micro_lib_category(update_time,cate_order)";
        database.execSQL(indexMicroLibCateTB);
    }
}
