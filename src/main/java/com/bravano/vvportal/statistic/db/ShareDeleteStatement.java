/*
 * Supplies the SQL that deletes every row of the share table, reused through
 * SharedSQLiteStatement's acquire and release.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ShareDeleteStatement extends SharedSQLiteStatement {
    final ShareDaoImpl owner;

    ShareDeleteStatement(ShareDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM share";
    }
}
