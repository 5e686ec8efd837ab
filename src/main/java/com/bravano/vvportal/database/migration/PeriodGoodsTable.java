/*
 * Builds the period_goods table either in one step or in stages. create writes all 36 columns and
 * the index at once. createBase writes the first 14 columns and the same index, then
 * addChargeColumns and addTeamBuyColumns append the other 18 and 4 columns in the order create
 * lists them, so both paths end with the same layout. Neither create method uses IF NOT EXISTS, so
 * only one of them can succeed on a database; a second call fails because the table already
 * exists.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class PeriodGoodsTable {
    /**
     * For a fresh database only: the add methods must not follow it, since ALTER TABLE ADD of a
     * column that already exists raises an error.
     */
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE period_goods(" +
                "period_goods_id INTEGER DEFAULT 0," +
                "period_goods_item_id INTEGER DEFAULT 0," +
                "period_goods_item_type INTEGER DEFAULT 0," +
                "period_goods_status INTEGER DEFAULT 0," +
                "period_goods_days INTEGER DEFAULT 0," +
                "period_goods_start INTEGER DEFAULT 0," +
                "period_goods_end INTEGER DEFAULT 0," +
                "period_goods_is_active INTEGER DEFAULT 0," +
                "period_goods_enable INTEGER DEFAULT 0," +
                "period_goods_discount_start INTEGER DEFAULT 0," +
                "period_goods_discount_end INTEGER DEFAULT 0," +
                "period_goods_discount_price REAL DEFAULT 0," +
                "period_goods_cur_price REAL DEFAULT 0," +
                "period_goods_ori_price REAL DEFAULT 0," +
                "period_goods_charge INTEGER DEFAULT 0," +
                "period_goods_discount_status INTEGER DEFAULT 0," +
                "period_goods_item_memo TEXT DEFAULT ''," +
                "period_goods_item_source INTEGER DEFAULT 0," +
                "period_goods_item_trial INTEGER DEFAULT 0," +
                "period_goods_sale_channel INTEGER DEFAULT 0," +
                "period_sale_part_status INTEGER DEFAULT 0," +
                "period_sale_whole_status INTEGER DEFAULT 0," +
                "period_update_time INTEGER DEFAULT 0," +
                "period_goods_part_status INTEGER DEFAULT 0," +
                "period_goods_part_days INTEGER DEFAULT 0," +
                "period_goods_part_start INTEGER DEFAULT 0," +
                "period_goods_part_end INTEGER DEFAULT 0," +
                "period_goods_part_price REAL DEFAULT 0," +
                "period_goods_part_discount_status INTEGER DEFAULT 0," +
                "period_goods_part_discount_start INTEGER DEFAULT 0," +
                "period_goods_part_discount_price REAL DEFAULT 0," +
                "period_goods_part_discount_end INTEGER DEFAULT 0," +
                "pg_team_buy_status INTEGER DEFAULT 0," +
                "pg_team_buy_price REAL DEFAULT 0," +
                "pg_team_buy_times INTEGER DEFAULT 0," +
                "pg_team_buy_total INTEGER DEFAULT 0" +
                ")");

        // The index leads with period_goods_id and then period_goods_is_active. Lookups by the id,
        // or by the id plus the active flag, match its leading columns; a query on
        // period_goods_item_id alone does not.
        db.execSQL("CREATE INDEX tbl_period_goods_gi_ii_it ON period_goods(period_goods_id,period_goods_is_active,period_goods_item_id,period_goods_item_type)");
    }

    /**
     * Starting schema for the staged path: the same first 14 columns as create, in the same order,
     * with the remaining 22 left to addChargeColumns and addTeamBuyColumns.
     */
    public static void createBase(SQLiteDatabase db) {
        // 套系
        db.execSQL("CREATE TABLE period_goods(" +
                "period_goods_id INTEGER DEFAULT 0," +
                "period_goods_item_id INTEGER DEFAULT 0," +
                "period_goods_item_type INTEGER DEFAULT 0," +
                "period_goods_status INTEGER DEFAULT 0," +
                "period_goods_days INTEGER DEFAULT 0," +
                "period_goods_start INTEGER DEFAULT 0," +
                "period_goods_end INTEGER DEFAULT 0," +
                "period_goods_is_active INTEGER DEFAULT 0," +
                "period_goods_enable INTEGER DEFAULT 0," +
                "period_goods_discount_start INTEGER DEFAULT 0," +
                "period_goods_discount_end INTEGER DEFAULT 0," +
                "period_goods_discount_price REAL DEFAULT 0," +
                "period_goods_cur_price REAL DEFAULT 0," +
                "period_goods_ori_price REAL DEFAULT 0" +
                ")");

        // Same name and columns as the index create makes, so a table built in stages ends with
        // the same index.
        db.execSQL("CREATE INDEX tbl_period_goods_gi_ii_it ON period_goods(period_goods_id,period_goods_is_active,period_goods_item_id,period_goods_item_type)");
    }

    /**
     * Appends 18 columns, each in its own statement. Nothing here opens a transaction, so if one
     * ALTER fails, the columns added before it stay unless the caller rolls back. Every column has
     * a default, so existing rows read 0 or '' for the new fields rather than NULL.
     */
    public static void addChargeColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE period_goods ADD period_goods_charge INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_discount_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_item_memo TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_item_source INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_item_trial INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_sale_channel INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_sale_part_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_sale_whole_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_update_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_days INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_start INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_end INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_price REAL DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_start INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_price REAL DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_end INTEGER DEFAULT 0");
    }

    /**
     * Run this after addChargeColumns. These 4 columns come last in create and ALTER TABLE always
     * appends, so swapping the two calls would put the team-buy columns ahead of the charge
     * columns.
     */
    public static void addTeamBuyColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE period_goods ADD pg_team_buy_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD pg_team_buy_price REAL DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD pg_team_buy_times INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE period_goods ADD pg_team_buy_total INTEGER DEFAULT 0");
    }
}
