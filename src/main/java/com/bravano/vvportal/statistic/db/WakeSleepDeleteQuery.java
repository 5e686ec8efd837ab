/*
 * Supplies the SQL that WakeSleepDaoImpl.deleteAll compiles once and reuses to empty the
 * wake_sleep table.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class WakeSleepDeleteQuery extends SharedSQLiteStatement {
    final WakeSleepDaoImpl dao;

    WakeSleepDeleteQuery(WakeSleepDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM wake_sleep";
    }
}
