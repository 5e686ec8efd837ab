/*
 * Supplies the SQL that removes every row of the api table, for Room to compile once and reuse.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ApiDeleteQuery extends SharedSQLiteStatement {
    final ApiDaoImpl dao;

    ApiDeleteQuery(ApiDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM api";
    }
}
