/*
 * Supplies the SQL that empties the add_shelf table, for Room to compile once and reuse each time
 * the delete runs.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class AddShelfDeleteQuery extends SharedSQLiteStatement {
    final AddShelfDao2 dao;

    AddShelfDeleteQuery(AddShelfDao2 dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM add_shelf";
    }
}
