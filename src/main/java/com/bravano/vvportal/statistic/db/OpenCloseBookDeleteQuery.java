/*
 * Gives Room the fixed SQL that removes every row from open_close_book, as a shared statement
 * compiled once and reused across deletes.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class OpenCloseBookDeleteQuery extends SharedSQLiteStatement {
    final OpenCloseBookDao openCloseBookDao;
    OpenCloseBookDeleteQuery(OpenCloseBookDao dao, RoomDatabase __db) {
        super(__db);
        this.openCloseBookDao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM open_close_book";
    }
}
