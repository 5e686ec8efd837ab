/*
 * Builds and extends the SQLite buy_record table. createBuyRecordTable issues the full layout plus
 * a four-column index. Each add method appends a group of columns with ALTER TABLE to a table
 * built from an older layout. Every column these methods add already appears in the full CREATE
 * statement, so they upgrade existing tables and are not meant to run after a fresh create.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BuyRecordTableSchema {
    public static void createBuyRecordTable(SQLiteDatabase db) {
        // No column is a primary key, and the statement has no IF NOT EXISTS, so execSQL throws an
        // SQLException when buy_record already exists.
        String sql = "CREATE TABLE buy_record"
                + "(id INTEGER DEFAULT 0"
                + ",type INTEGER DEFAULT 0"
                + ",company_id INTEGER DEFAULT 0"
                + ",company_identifier TEXT DEFAULT ''"
                + ",identifier TEXT DEFAULT ''"
                + ",member_id INTEGER DEFAULT 0"
                + ",price REAL DEFAULT 0"
                + ",name TEXT DEFAULT ''"
                + ",author TEXT DEFAULT ''"
                + ",cover TEXT DEFAULT ''"
                + ",category_name TEXT DEFAULT ''"
                + ",buy_company_id INTEGER DEFAULT 0"
                + ",goods_type INTEGER DEFAULT 0"
                + ",valid_period INTEGER DEFAULT 0"
                + ",buy_record_period_goods_id INTEGER DEFAULT 0"
                + ",time INTEGER DEFAULT 0"
                + ",expiration_time INTEGER DEFAULT 0"
                + ",start_time INTEGER DEFAULT 0"
                + ",part_whole_status INTEGER DEFAULT 0"
                + ",buy_lesson_id TEXT DEFAULT ''"
                + ",buy_app_id INTEGER DEFAULT 0"
                + ",item_buy_price REAL DEFAULT 0"
                + ",buy_team_buy_status INTEGER DEFAULT 0"
                + ",buy_team_status INTEGER DEFAULT 0"
                + ",buy_team_buy_price REAL DEFAULT 0"
                + ",buy_team_buy_times INTEGER DEFAULT 0"
                + ",buy_team_buy_total INTEGER DEFAULT 0"
                + ",buy_team_buy_end INTEGER DEFAULT 0"
                + ",buy_team_buy_id INTEGER DEFAULT 0"
                + ",buy_team_buy_cnt INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);

        // The index runs id, type, member_id, buy_company_id. A query can use it only from the
        // leading id column onward, for example on id and type, but not on member_id alone.
        sql = "CREATE INDEX tbl_buy_record_i_t_mi_bci ON buy_record("
                + "id,"
                + "type,"
                + "member_id,"
                + "buy_company_id"
                + ")";
        db.execSQL(sql);
    }

    /**
     * SQLite fills the new goods_type column with 0 on every existing row. On a table that already
     * has the column, execSQL throws because of the duplicate name.
     */
    public static void addGoodsType(SQLiteDatabase db) {
        String sql = "ALTER TABLE buy_record"
                + " ADD goods_type INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * SQLite adds one column per ALTER TABLE ADD, so four separate statements are needed. If a
     * later one throws, the columns already added remain unless the caller wraps the call in a
     * transaction.
     */
    public static void addPartWholeAndItemPrice(SQLiteDatabase db) {
        String sql = "ALTER TABLE buy_record"
                + " ADD part_whole_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_lesson_id TEXT DEFAULT ''";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_app_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD item_buy_price REAL DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds eight team-buy columns in sequence, each 0 on existing rows. Run a second time, it
     * fails on the first statement, buy_team_buy_status, before changing anything.
     */
    public static void addTeamBuyColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_status INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_price REAL DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_times INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_total INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_end INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD buy_team_buy_cnt INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Existing rows get valid_period and expiration_time of 0 until they are rewritten.
     */
    public static void addValidPeriodAndExpiration(SQLiteDatabase db) {
        String sql = "ALTER TABLE buy_record"
                + " ADD valid_period INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD expiration_time INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    /**
     * Adds buy_record_period_goods_id and start_time, both 0 on rows already present.
     */
    public static void addPeriodGoodsAndStartTime(SQLiteDatabase db) {
        String sql = "ALTER TABLE buy_record"
                + " ADD buy_record_period_goods_id INTEGER DEFAULT 0";
        db.execSQL(sql);

        sql = "ALTER TABLE buy_record"
                + " ADD start_time INTEGER DEFAULT 0";
        db.execSQL(sql);
    }
}
