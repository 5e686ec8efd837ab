/*
 * Defines and migrates the SQLite table epubx_compute_record. Each row is keyed by book id and
 * layout settings (font size, line height, font kind, island) and holds a TEXT result and a
 * last-read time. create builds the current seven-column layout with a five-column index, and
 * createV2 builds an older five-column layout with a three-column index. upgrade turns the
 * createV2 layout into the create layout. Every index is named tbl_epubx_compute_record_bi_mi, so
 * only one can exist at a time.
 */
package com.bravano.vvportal.reader.db;

import android.database.sqlite.SQLiteDatabase;

public class ComputeRecordSchema {
    /**
     * No IF NOT EXISTS is used, so calling this when the table or index already exists makes
     * execSQL throw SQLException.
     */
    public static void create(SQLiteDatabase db) {
        String createTable =
                "CREATE TABLE epubx_compute_record"
                        + "(compute_record_book_id INTEGER DEFAULT 0"
                        + ",compute_record_fontsize INTEGER DEFAULT 0"
                        + ",compute_record_line_height REAL DEFAULT 0"
                        + ",compute_record_font_kind INTEGER DEFAULT 0"
                        + ",compute_record_island INTEGER DEFAULT 0"
                        + ",compute_record_result TEXT DEFAULT ''"
                        + ",compute_record_last_read_time INTEGER DEFAULT 0"
                        + ")";
        db.execSQL(createTable);

        // Runs after the table exists, because the index names its columns.
        createIndex(db);
    }

    public static void createV2(SQLiteDatabase db) {
        String createTable =
                "CREATE TABLE epubx_compute_record"
                        + "(compute_record_book_id INTEGER DEFAULT 0"
                        + ",compute_record_fontsize INTEGER DEFAULT 0"
                        + ",compute_record_island INTEGER DEFAULT 0"
                        + ",compute_record_result TEXT DEFAULT ''"
                        + ",compute_record_last_read_time INTEGER DEFAULT 0"
                        + ")";

        db.execSQL(createTable);

        String sqnIndex = "CREATE INDEX tbl_epubx_compute_record_bi_mi "
                        + "ON epubx_compute_record"
                        + "(compute_record_book_id"
                        + ",compute_record_fontsize"
                        + ",compute_record_island"
                        + ")";
        db.execSQL(sqnIndex);
    }

    /**
     * Expects a table made by createV2; on a table made by create, the ALTER steps throw because
     * the columns already exist. The columns are added before createIndex because the new index
     * refers to them.
     */
    public static void upgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE epubx_compute_record ADD compute_record_line_height REAL DEFAULT 0");
        db.execSQL("ALTER TABLE epubx_compute_record ADD compute_record_font_kind INTEGER DEFAULT 0");
        // Concatenates to tbl_epubx_compute_record_bi_mi, the three-column index from createV2,
        // which must be gone before createIndex reuses the name.
        db.execSQL(" DROP INDEX " + "tbl_epubx_compute_record" + "_bi_mi");
        createIndex(db);
    }


    /**
     * Book id leads the composite key, so queries that filter on book id alone, or on any leading
     * prefix of these columns, can use the index.
     */
    private static void createIndex(SQLiteDatabase db) {
        String index = "CREATE INDEX tbl_epubx_compute_record_bi_mi "
            + "ON epubx_compute_record"
            + "(compute_record_book_id"
            + ",compute_record_fontsize"
            + ",compute_record_line_height"
            + ",compute_record_font_kind"
            + ",compute_record_island"
            + ")";
        db.execSQL(index);
    }
}
