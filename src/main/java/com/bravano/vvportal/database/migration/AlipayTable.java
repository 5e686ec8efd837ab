/*
 * Defines the alipay table's schema. create builds the full table and its index on a new database,
 * and addPayColumns gives an older table the two pay columns, so only one of the two applies to a
 * given table.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class AlipayTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alipay(" +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "identifier TEXT DEFAULT ''," +
                "member_id INTEGER DEFAULT 0," +
                "pay_status INTEGER DEFAULT 0," +
                "price REAL DEFAULT 0," +
                "order_no TEXT DEFAULT ''," +
                "time INTEGER DEFAULT 0," +
                "pay_order_period_goods_id INTEGER DEFAULT 0," +
                "pay_method INTEGER DEFAULT 0," +
                "name TEXT DEFAULT ''" +
                ")");

        // pay_status is the leading column, so lookups on pay_status alone, or on pay_status plus
        // order_no, can use this index.
        db.execSQL("CREATE INDEX tbl_alipay_status_order_type_mem_id ON alipay(pay_status,order_no,type,member_id)");
    }

    /**
     * Fails with a duplicate column error on a table made by create, which already has both
     * columns.
     */
    public static void addPayColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE alipay ADD pay_order_period_goods_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE alipay ADD pay_method INTEGER DEFAULT 0");
    }
}
