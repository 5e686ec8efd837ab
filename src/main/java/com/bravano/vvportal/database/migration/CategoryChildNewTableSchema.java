/*
 * Defines category_child_new in two forms. createCategoryChildNewTable makes the full table with
 * company and app columns. createLegacyCategoryChildNewTable makes the older column set, which
 * addCompanyAndAppColumns later extends with four ALTERs. Both creators build the same four-column
 * index under one name, so only one of them may run per database; an upgraded table lists the
 * company and app columns last.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryChildNewTableSchema {

    public static void createCategoryChildNewTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_child_new"
                + "(category_child_id INTEGER DEFAULT 0"
                + ",category_child_app_id INTEGER DEFAULT 0"
                + ",category_child_app_identifier TEXT DEFAULT ''"
                + ",category_child_company_id INTEGER DEFAULT 0"
                + ",category_child_company_identifier TEXT DEFAULT ''"
                + ",category_channel_id INTEGER DEFAULT 0"
                + ",category_parent_id INTEGER DEFAULT 0"
                + ",category_name TEXT DEFAULT ''"
                + ",category_book_count INTEGER DEFAULT 0"
                + ",category_open_book_count INTEGER DEFAULT 0"
                + ",category_order INTEGER DEFAULT 0"
                + ",category_cover_url TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);


        // Column order matters: lookups that start from category_child_id and then narrow by
        // channel and parent can use this index, with category_order last.
        sql = "CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new("
                + "category_child_id,"
                + "category_channel_id,"
                + "category_parent_id,"
                + "category_order"
                + ")";
        db.execSQL(sql);
    }

    /**
     * Run only on a table from createLegacyCategoryChildNewTable; the full creator already has
     * these columns, and the ALTERs would be rejected. Each passed value is appended right after
     * DEFAULT, so existing rows take it as their value. For example, companyId 12 yields DEFAULT
     * 12 for category_child_company_id.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        String sql = "ALTER TABLE category_child_new"
                + " ADD category_child_company_id INTEGER " + " DEFAULT " + companyId;
        db.execSQL(sql);

        sql = "ALTER TABLE category_child_new"
                + " ADD category_child_company_identifier TEXT " + " DEFAULT " + companyIdentifier;
        db.execSQL(sql);

        //app_id 使用固定值
        sql = "ALTER TABLE category_child_new"
                + " ADD category_child_app_id INTEGER " + " DEFAULT 1524710833";
        db.execSQL(sql);

        sql = "ALTER TABLE category_child_new"
                + " ADD category_child_app_identifier TEXT " + " DEFAULT " + appIdentifier;
        db.execSQL(sql);
    }

    /**
     * Older column set without company or app columns; pair with addCompanyAndAppColumns to reach
     * the full layout.
     */
    public static void createLegacyCategoryChildNewTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_child_new"
                + "(category_child_id INTEGER DEFAULT 0"
                + ",category_channel_id INTEGER DEFAULT 0"
                + ",category_parent_id INTEGER DEFAULT 0"
                + ",category_name TEXT DEFAULT ''"
                + ",category_book_count INTEGER DEFAULT 0"
                + ",category_open_book_count INTEGER DEFAULT 0"
                + ",category_order INTEGER DEFAULT 0"
                + ",category_cover_url TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);


        sql = "CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new("
                + "category_child_id,"
                + "category_channel_id,"
                + "category_parent_id,"
                + "category_order"
                + ")";
        db.execSQL(sql);
    }
}
