/*
 * Supplies the one SQL statement that deletes every row of click_link, so that callers can acquire
 * and release it as a reusable compiled statement.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class ClickLinkDeleteStatement extends SharedSQLiteStatement {
    final ClickLinkDaoImpl owner;

    ClickLinkDeleteStatement(ClickLinkDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM click_link";
    }
}
