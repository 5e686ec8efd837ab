/*
 * Builds and evolves the book table. createBookTable makes the full current column set plus two
 * indexes. Each add* method issues ALTER TABLE ADD for columns an older table lacks, and
 * ensureBookIndex adds only the book_id index. A fresh table from createBookTable already holds
 * every column the add* methods add, so those methods are for upgrading existing tables only; run
 * against a new table, SQLite rejects the duplicate column. The new-table and upgrade paths share
 * createBookIdIndex, so both create the index under the same name.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookTableSchema {

    public static void createBookTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE book"
                + "(book_id INTEGER DEFAULT 0"
                + ",book_identifier TEXT DEFAULT ''"
                + ",book_company_id INTEGER DEFAULT 0"
                + ",book_company_identifier TEXT DEFAULT ''"
                + ",book_page INTEGER DEFAULT 0"
                + ",book_name TEXT DEFAULT ''"
                + ",book_short_name TEXT DEFAULT ''"
                + ",book_author TEXT DEFAULT ''"
                + ",book_copyright TEXT DEFAULT ''"
                + ",book_open INTEGER DEFAULT 0"
                + ",book_charge INTEGER DEFAULT 0"
                + ",book_current_price REAL DEFAULT 0"
                + ",book_original_price REAL DEFAULT 0"
                + ",book_cover TEXT DEFAULT ''"
                + ",book_intro TEXT DEFAULT ''"
                + ",update_time INTEGER DEFAULT 0"
                + ",discount_start INTEGER DEFAULT 0"
                + ",discount_end INTEGER DEFAULT 0"
                + ",discount_price REAL DEFAULT 0"
                + ",book_trial_page INTEGER DEFAULT 0"
                + ",book_type INTEGER DEFAULT 0"
                + ",book_valid_period INTEGER DEFAULT 0"
                + ",book_view_type INTEGER DEFAULT 0"
                + ",book_simple_intro TEXT DEFAULT ''"
                + ",book_show_detail INTEGER DEFAULT 0"
                + ",book_base_sale_num INTEGER DEFAULT 0"
                + ",book_sale_num INTEGER DEFAULT 0"
                + ",list_last_update_time INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);

        // Composite index with book_open first, so queries filtering on book_open, optionally
        // narrowed by book_id, can use it.
        sql = "CREATE INDEX tbl_book_bo_bi ON book("
                + "book_open,book_id"
                + ")";
        db.execSQL(sql);

        // 增加索引
        createBookIdIndex(db);
    }

    /**
     * SQLite ADD COLUMN takes one column per statement, hence two separate ALTERs; existing rows
     * read both new columns as 0.
     */
    public static void addTrialPageAndType(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD book_trial_page INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE book ADD book_type INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addSimpleIntroAndDetail(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD book_simple_intro TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE book ADD book_show_detail INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addSaleNumColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD book_sale_num INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE book ADD book_base_sale_num INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addListLastUpdateTime(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD list_last_update_time INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addValidPeriod(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD book_valid_period INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    public static void addViewType(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD book_view_type INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Upgrade path for tables made before the book_id index existed. CREATE INDEX has no IF NOT
     * EXISTS here, so this fails if tbl_book_book_id is already present.
     */
    public static void ensureBookIndex(SQLiteDatabase db) {
        // 增加索引
        createBookIdIndex(db);
    }

    public static void addShortName(SQLiteDatabase db) {
        String sql = "ALTER TABLE book"
                + " ADD book_short_name TEXT DEFAULT ''";
        db.execSQL(sql);
    }

    /**
     * Shared by createBookTable and ensureBookIndex so both paths create the same index name.
     */
    private static void createBookIdIndex(SQLiteDatabase db) {
        String sql = "CREATE INDEX tbl_book_book_id ON book("
                + "book_id)";
        db.execSQL(sql);
    }
}
