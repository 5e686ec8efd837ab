/*
 * Binds a WakeSleepRecord onto a compiled insert-or-replace statement for wake_sleep;
 * WakeSleepDaoImpl.insert uses it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class WakeSleepInsertAdapter extends EntityInsertionAdapter<WakeSleepRecord> {
    final WakeSleepDaoImpl dao;

    WakeSleepInsertAdapter(WakeSleepDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns the key, and OR REPLACE
        // overwrites a row on a unique-key clash.
        return "INSERT OR REPLACE INTO `wake_sleep`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`openOrClose`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, WakeSleepRecord value) {
        // Seven positional parameters follow the column list; the two string fields take bindNull
        // when null.
        stmt.bindLong(1, value.id);
        if (value.openAppId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.openAppId);
        }
        stmt.bindLong(3, value.userId);
        stmt.bindLong(4, value.userType);
        if (value.oldVerName == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.oldVerName);
        }
        stmt.bindLong(6, value.actTime);
        stmt.bindLong(7, value.openOrClose);
    }
}
