/*
 * Builds the web_url table in full with create, or starts from createBase and then adds columns
 * and reshapes its index step by step. The index changes force an order: createBase makes
 * tbl_web_url, addTimeAndCountColumns drops it and makes tbl_web_url_id_ty_or_st_si, and
 * migrateBookId drops that one and rebuilds it with book_id through createIndex. create uses the
 * same createIndex helper. addCreateTimeColumn, addBgmColumns and addShowColumns touch no index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE web_url(" +
                "id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "title TEXT DEFAULT ''," +
                "summary TEXT DEFAULT ''," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "item_type INTEGER DEFAULT 0," +
                "extend INTEGER DEFAULT 0," +
                "up_count INTEGER DEFAULT 0," +
                "url TEXT DEFAULT ''," +
                "web_from TEXT DEFAULT ''," +
                "image_url TEXT DEFAULT ''," +
                "start_time INTEGER DEFAULT 0," +
                "start_time_str TEXT DEFAULT ''," +
                "end_time INTEGER DEFAULT 0," +
                "end_time_str TEXT DEFAULT ''," +
                "show_title INTEGER DEFAULT 0," +
                "show_praise INTEGER DEFAULT 0," +
                "show_comment INTEGER DEFAULT 0," +
                "show_share INTEGER DEFAULT 0," +
                "image_position INTEGER DEFAULT 0," +
                "comment_count INTEGER DEFAULT 0," +
                "share_count INTEGER DEFAULT 0," +
                "journal_img_url TEXT DEFAULT ''," +
                "create_time INTEGER DEFAULT 0," +
                "book_id INTEGER DEFAULT -1," +
                "bgm_url TEXT DEFAULT ''," +
                "bgm_name TEXT DEFAULT ''," +
                "bgm_time TEXT DEFAULT ''," +
                "show_read INTEGER DEFAULT 0," +
                "show_source INTEGER DEFAULT 0," +
                "show_time INTEGER DEFAULT 0," +
                "read_count INTEGER DEFAULT 0" +
                ")");

        // Shares createIndex with migrateBookId so fresh and upgraded tables end with the same
        // index definition.
        createIndex(db);
    }

    /**
     * Starting schema holding the first 14 of create's 35 columns; the other 21 come from the add
     * methods.
     */
    public static void createBase(SQLiteDatabase db) {
        // web访问路径表
        db.execSQL("CREATE TABLE web_url(" +
                "id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "title TEXT DEFAULT ''," +
                "summary TEXT DEFAULT ''," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "item_type INTEGER DEFAULT 0," +
                "extend INTEGER DEFAULT 0," +
                "up_count INTEGER DEFAULT 0," +
                "url TEXT DEFAULT ''," +
                "web_from TEXT DEFAULT ''," +
                "image_url TEXT DEFAULT ''" +
                ")");
        // addTimeAndCountColumns drops this index by name, so that step fails if the index is
        // missing or renamed.
        db.execSQL("CREATE INDEX tbl_web_url ON web_url(service_id,service_type)");
    }

    public static void addCreateTimeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD create_time INTEGER DEFAULT 0");
    }

    public static void migrateBookId(SQLiteDatabase db) {
        // Existing rows get -1 here rather than 0, matching the default in create.
        db.execSQL("ALTER TABLE web_url ADD book_id INTEGER DEFAULT -1");
        db.execSQL("ALTER TABLE web_url ADD bgm_url TEXT DEFAULT ''");

        // 重建索引,加入 book_id
        db.execSQL( " DROP INDEX tbl_web_url_id_ty_or_st_si");
        createIndex(db);
    }

    public static void addBgmColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD bgm_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE web_url ADD bgm_time TEXT DEFAULT ''");
    }

    /**
     * Appends show_time before show_read and show_source, whereas create lists show_read,
     * show_source, show_time. Column positions therefore differ between fresh and upgraded tables
     * even though the names match.
     */
    public static void addShowColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD show_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_read INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_source INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD read_count INTEGER DEFAULT 0");
    }

    /**
     * Adds 12 columns, then replaces the index. This must come before migrateBookId, whose DROP
     * expects the index made here.
     */
    public static void addTimeAndCountColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD start_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD start_time_str TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE web_url ADD end_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD end_time_str TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE web_url ADD show_title INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_praise INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_comment INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_share INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD image_position INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD comment_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD share_count INTEGER DEFAULT 0");
        // 新增 journal_img_url 字段
        db.execSQL("ALTER TABLE web_url ADD journal_img_url TEXT DEFAULT ''");

        db.execSQL( " DROP INDEX tbl_web_url");
        // Same name that createIndex uses, but without book_id, which only migrateBookId adds;
        // migrateBookId later rebuilds this index under that name.
        db.execSQL("CREATE INDEX tbl_web_url_id_ty_or_st_si ON web_url(id,web_order,series_id,service_id,service_type)");
    }

    /**
     * Kept in one place so create and migrateBookId produce the same six-column index; the table
     * must already have book_id.
     */
    private static void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_web_url_id_ty_or_st_si ON web_url(id,web_order,book_id,series_id,service_id,service_type)");
    }
}
