/*
 * Creates the micro_lib_book_extend table in one of two shapes. The full shape includes four
 * try_use columns. The legacy shape leaves them out, and addTryUseColumns adds them later. Running
 * the legacy create and then addTryUseColumns gives the same columns, in the same order, as the
 * full create, because SQLite puts each ALTER TABLE column at the end. Each method runs raw
 * statements on the database the caller has open, and execSQL throws if the table, index or column
 * already exists.
 */
package com.bravano.vvportal.microlib.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class BookExtendTable {

    public static void createBookExtendTable(SQLiteDatabase database) {

        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_book_extend(");
        // Every column has a default, so an insert that leaves a column out stores 0 or an empty
        // string, never NULL. The table has no primary key, so rows are told apart only by
        // SQLite's implicit rowid.
        sbCreateTB.append("book_id INTEGER DEFAULT 0,");
        sbCreateTB.append("book_kind INTEGER DEFAULT 0,");
        sbCreateTB.append("trial_type INTEGER DEFAULT 0,");
        sbCreateTB.append("search_limit INTEGER DEFAULT 0,");
        sbCreateTB.append("item_limit INTEGER DEFAULT 0,");
        sbCreateTB.append("theme_color TEXT DEFAULT '',");
        // 试用期：
        sbCreateTB.append("try_use_type INTEGER DEFAULT 0,");
        sbCreateTB.append("try_use_time INTEGER DEFAULT 0,");
        sbCreateTB.append("try_use_start INTEGER DEFAULT 0,");
        sbCreateTB.append("try_use_end INTEGER DEFAULT 0)");

        database.execSQL(sbCreateTB.toString());

        // The index is not unique, so several rows may share one book_id. It only speeds up
        // lookups by book_id.
        String index = "CREATE INDEX tbl_micro_lib_book_extend_ids ON micro_lib_book_extend(book_id)";
        database.execSQL(index);
    }

    /**
     * Omits the four try_use columns. A database built this way needs addTryUseColumns before any
     * code reads or writes those columns.
     */
    public static void createBookExtendTableLegacy(SQLiteDatabase database) {

        StringBuilder sbCreateTB = new StringBuilder();
        sbCreateTB.append("CREATE TABLE micro_lib_book_extend(");
        sbCreateTB.append("book_id INTEGER DEFAULT 0,");
        sbCreateTB.append("book_kind INTEGER DEFAULT 0,");
        sbCreateTB.append("trial_type INTEGER DEFAULT 0,");
        sbCreateTB.append("search_limit INTEGER DEFAULT 0,");
        sbCreateTB.append("item_limit INTEGER DEFAULT 0,");
        sbCreateTB.append("theme_color TEXT DEFAULT '')");

        database.execSQL(sbCreateTB.toString());

        String index = "CREATE INDEX tbl_micro_lib_book_extend_ids ON micro_lib_book_extend(book_id)";
        database.execSQL(index);
    }

    /**
     * Rows that already exist get 0 in each new column. On a table built by createBookExtendTable
     * the first statement fails, because try_use_type already exists. If a later statement fails,
     * the earlier columns stay added unless the caller wraps the call in a transaction.
     */
    public static void addTryUseColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE micro_lib_book_extend ADD try_use_type INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE micro_lib_book_extend ADD try_use_time INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE micro_lib_book_extend ADD try_use_start INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE micro_lib_book_extend ADD try_use_end INTEGER DEFAULT 0");
    }
}
