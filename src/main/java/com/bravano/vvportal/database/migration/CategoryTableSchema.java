/*
 * Changes the old category table in two ways. addCategoryCoverUrl adds a cover column.
 * dropCategoryTable deletes the table outright, which requires it to exist.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryTableSchema {
    public static void addCategoryCoverUrl(SQLiteDatabase db) {
        String sql = "ALTER TABLE category"
                + " ADD category_cover_url TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    public static void dropCategoryTable(SQLiteDatabase db) {

        String sql = " DROP TABLE category";

        db.execSQL(sql);
    }
}
