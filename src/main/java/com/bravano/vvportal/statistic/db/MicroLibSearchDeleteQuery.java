/*
 * Supplies the SQL that removes every micro_lib_search row. MicroLibSearchDaoImpl.deleteAll
 * acquires the compiled statement, runs it in a transaction and releases it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class MicroLibSearchDeleteQuery extends SharedSQLiteStatement {
    final MicroLibSearchDaoImpl dao;

    MicroLibSearchDeleteQuery(MicroLibSearchDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM micro_lib_search";
    }
}
