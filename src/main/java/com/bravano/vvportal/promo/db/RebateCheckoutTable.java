/*
 * Creates the SQLite rebate checkout table, whose columns default to zero, and indexes it by
 * user_id.
 */
package com.bravano.vvportal.promo.db;

import android.database.sqlite.SQLiteDatabase;

public class RebateCheckoutTable {
    /**
     * Run once per database: neither statement uses IF NOT EXISTS, so rerunning throws.
     */
    public static void createTable(SQLiteDatabase db) {
        // 返现结单单据表
        db.execSQL("CREATE TABLE rebate_data_checkout(" +
                "user_id INTEGER DEFAULT 0," +
                "item_buy_time INTEGER DEFAULT 0," +
                "price REAL DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_rebate_data_checkout_u_id ON rebate_data_checkout(user_id)");
    }
}
