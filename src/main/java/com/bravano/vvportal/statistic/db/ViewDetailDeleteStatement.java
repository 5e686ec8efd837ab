/*
 * Supplies the SQL that deletes every row of view_detail, shared and reused through acquire and
 * release.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ViewDetailDeleteStatement extends SharedSQLiteStatement {
    final ViewDetailDaoImpl owner;

    ViewDetailDeleteStatement(ViewDetailDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM view_detail";
    }
}
