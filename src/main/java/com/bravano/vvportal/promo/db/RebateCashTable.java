/*
 * Creates the rebate_cash table with a user_id and four REAL amounts, each defaulting to 0. It
 * also indexes user_id for the per-user lookups and deletes done by RebateCashDao.
 */
package com.bravano.vvportal.promo.db;

import android.database.sqlite.SQLiteDatabase;

public class RebateCashTable {
    public static void createTable(SQLiteDatabase db) {
        // 返现表
        db.execSQL("CREATE TABLE rebate_cash(" +
                "user_id INTEGER DEFAULT 0," +
                "remainder REAL DEFAULT 0," +
                "rebate_total REAL DEFAULT 0," +
                "cash_total REAL DEFAULT 0," +
                "this_month REAL DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_rebate_cash_u_id ON rebate_cash(user_id)");
    }
}
