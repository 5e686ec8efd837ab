/*
 * Creates rebate_data_income with one column for each value RebateIncomeDao writes, every column
 * defaulting to 0 or an empty string. It indexes user_id because each load and delete filters on
 * it.
 */
package com.bravano.vvportal.promo.db;

import android.database.sqlite.SQLiteDatabase;

public class RebateIncomeTable {
    public static void createTable(SQLiteDatabase db) {
        // 返现单据表
        db.execSQL("CREATE TABLE rebate_data_income(" +
                "user_id INTEGER DEFAULT 0," +
                "item_id INTEGER DEFAULT 0," +
                "item_identify TEXT DEFAULT ''," +
                "item_company_id INTEGER DEFAULT 0," +
                "item_company_identify TEXT DEFAULT ''," +
                "item_name TEXT DEFAULT ''," +
                "item_cover TEXT DEFAULT ''," +
                "item_type INTEGER DEFAULT 0," +
                "item_book_type INTEGER DEFAULT 0," +
                "item_buy_time INTEGER DEFAULT 0," +
                "buyer_name TEXT DEFAULT ''," +
                "price REAL DEFAULT 0)");
        // Only user_id is indexed, so the item_buy_time DESC ordering in loadIncome sorts a user's
        // matching rows at query time.
        db.execSQL("CREATE INDEX tbl_rebate_data_income_u_id ON rebate_data_income(user_id)");
    }
}
