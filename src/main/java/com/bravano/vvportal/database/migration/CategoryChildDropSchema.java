/*
 * Drops the category_child table; the statement has no IF EXISTS, so the table must be present.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryChildDropSchema {
    public static void dropCategoryChildTable(SQLiteDatabase db) {

        String sql = " DROP TABLE category_child";

        db.execSQL(sql);
    }
}
