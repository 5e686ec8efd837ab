/*
 * Creates the check_status table and an index on its book, page and member columns, the three keys
 * CheckStatusDao filters on.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.database.sqlite.SQLiteDatabase;

public class CheckStatusTable {

    public static void createCheckStatusTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE check_status(book_id INTEGER DEFAULT 0,page_no INTEGER DEFAULT 0,member_id INTEGER DEFAULT 0,page_check INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_check_status_bid_pno_mid ON check_status(book_id,page_no,member_id)");
    }

}
