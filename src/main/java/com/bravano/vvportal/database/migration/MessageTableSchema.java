/*
 * Builds the SQLite message table with every column defaulting to 0 or an empty string, then a
 * composite index on it. createTable already includes message_period_goods_id, so
 * addPeriodGoodsIdColumn only suits a table created without that column. On a table made by
 * createTable, SQLite rejects the ALTER as a duplicate column.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * 消息表 DDL
 */
public class MessageTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message" +
                '(' +
                "member_id INTEGER DEFAULT 0" + ',' +
                "member_type INTEGER DEFAULT 0" + ',' +
                "message_read_status INTEGER DEFAULT 0" + ',' +
                "message_content TEXT DEFAULT ''" + ',' +
                "message_title TEXT DEFAULT ''" + ',' +
                "message_id INTEGER DEFAULT 0" + ',' +
                "message_time INTEGER DEFAULT 0" + ',' +
                "accessory_type INTEGER DEFAULT 0" + ',' +
                "message_period_goods_id INTEGER DEFAULT 0" + ',' +
                "accessory_content TEXT DEFAULT ''" + ',' +
                "accessory_accessory TEXT DEFAULT ''" +
                ')'
        );
        // The index leads with message_id, so it only helps queries that filter on message_id,
        // optionally narrowed by read status and then member.
        db.execSQL("CREATE INDEX tbl_msg_mem_id_msg_status_msg_id ON message" + '(' +
                "message_id" + ',' +
                "message_read_status" + ',' +
                "member_id" + ')');
    }

    public static void addPeriodGoodsIdColumn(SQLiteDatabase db) {
        // Rows already in the table read 0 for the new column through the DEFAULT clause.
        db.execSQL("ALTER TABLE message ADD message_period_goods_id INTEGER DEFAULT 0");
    }
}
