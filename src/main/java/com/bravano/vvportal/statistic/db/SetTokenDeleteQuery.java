/*
 * Returns the fixed SQL that empties set_token, letting Room compile it once and share it across
 * clear calls.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class SetTokenDeleteQuery extends SharedSQLiteStatement {
    final SetTokenDao setTokenDao;
    SetTokenDeleteQuery(SetTokenDao dao, RoomDatabase __db) {
        super(__db);
        this.setTokenDao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM set_token";
    }
}
