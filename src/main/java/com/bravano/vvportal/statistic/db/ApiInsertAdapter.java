/*
 * Binds an ApiRecord's four fields to an insert-or-replace statement on the api table, which
 * Room's EntityInsertionAdapter compiles once and runs for each record.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ApiInsertAdapter extends EntityInsertionAdapter<ApiRecord> {
    final ApiDaoImpl dao;

    ApiInsertAdapter(ApiDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, ApiRecord value) {
        // Unlike the other insert adapters here, id is bound as-is without nullif, so an id of 0
        // is stored as 0. Nullable strings below use bindNull because bindString does not accept
        // null.
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.time);
        String statDomain = value.statDomain;
        if (statDomain == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, statDomain);
        }
        String statSD = value.statSD;
        if (statSD == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, statSD);
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "INSERT OR REPLACE INTO `api`(`id`,`time`,`statDomain`,`statSD`) VALUES (?,?,?,?)";
    }
}
