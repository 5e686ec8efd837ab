/*
 * Defines category_new in a full form with company and app columns and in a legacy form without
 * them. addCompanyAndAppColumns turns the legacy table into the full one with four ALTERs. Both
 * creators add the same index under one name, so only one creator may run per database.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryNewTableSchema {
    public static void createCategoryNewTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_new"
                + "(category_id INTEGER DEFAULT 0"
                + ",category_company_id INTEGER DEFAULT 0"
                + ",category_company_identifier TEXT DEFAULT ''"
                + ",category_app_id INTEGER DEFAULT 0"
                + ",category_app_identifier TEXT DEFAULT ''"
                + ",category_channel_id INTEGER DEFAULT 0"
                + ",category_name TEXT DEFAULT ''"
                + ",category_book_count INTEGER DEFAULT 0"
                + ",category_open_book_count INTEGER DEFAULT 0"
                + ",category_order INTEGER DEFAULT 0"
                + ",category_cover_url TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);


        // The index leads with category_id, then category_channel_id, then category_order. Lookups
        // by id, narrowed by channel, can use it.
        sql = "CREATE INDEX tbl_category_new_id_ci_or ON category_new("
                + "category_id,"
                + "category_channel_id,"
                + "category_order"
                + ")";
        db.execSQL(sql);
    }

    /**
     * Only for a table from createLegacyCategoryNewTable; the full creator already defines these
     * four columns. Values are placed straight after DEFAULT, so companyId 12 gives DEFAULT 12 and
     * existing rows read 12.
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        String sql = "ALTER TABLE category_new"
                + " ADD category_company_id INTEGER " + " DEFAULT " + companyId;
        db.execSQL(sql);

        sql = "ALTER TABLE category_new"
                + " ADD category_company_identifier TEXT " + " DEFAULT " + companyIdentifier;
        db.execSQL(sql);

        //app_id 使用固定值
        sql = "ALTER TABLE category_new"
                + " ADD category_app_id INTEGER " + " DEFAULT 1524710833";
        db.execSQL(sql);

        sql = "ALTER TABLE category_new"
                + " ADD category_app_identifier TEXT " + " DEFAULT " + appIdentifier;
        db.execSQL(sql);
    }

    /**
     * Older layout without company and app columns; addCompanyAndAppColumns extends it, placing
     * the new columns after category_cover_url.
     */
    public static void createLegacyCategoryNewTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE category_new"
                + "(category_id INTEGER DEFAULT 0"
                + ",category_channel_id INTEGER DEFAULT 0"
                + ",category_name TEXT DEFAULT ''"
                + ",category_book_count INTEGER DEFAULT 0"
                + ",category_open_book_count INTEGER DEFAULT 0"
                + ",category_order INTEGER DEFAULT 0"
                + ",category_cover_url TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);


        sql = "CREATE INDEX tbl_category_new_id_ci_or ON category_new("
                + "category_id,"
                + "category_channel_id,"
                + "category_order"
                + ")";
        db.execSQL(sql);
    }
}
