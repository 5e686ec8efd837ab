/*
 * Writes one AddShelfRecord into the add_shelf table by binding its fields to the numbered
 * placeholders of an insert-or-replace statement that Room compiles once and reuses for each
 * record.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AddShelfInsertAdapter extends EntityInsertionAdapter<AddShelfRecord> {
    final AddShelfDao2 dao;

    AddShelfInsertAdapter(AddShelfDao2 dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * Indexes are 1-based and must match the column order in createQuery. Nullable strings go
     * through bindNull because bindString does not accept null.
     */
    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, AddShelfRecord value) {
        statement.bindLong(1, value.id);
        String openAppId = value.openAppId;
        if (openAppId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, openAppId);
        }
        statement.bindLong(3, value.userId);
        statement.bindLong(4, value.userType);
        String oldVerName = value.oldVerName;
        if (oldVerName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, oldVerName);
        }
        statement.bindLong(6, value.actTime);
        statement.bindLong(7, value.bookType);
        statement.bindLong(8, value.tct);
        statement.bindLong(9, value.targetCompanyId);
        statement.bindLong(10, value.targetType);
        statement.bindLong(11, value.targetId);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, so an id of 0 is never written as a
        // key. A row with the same key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `add_shelf`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`bookType`,`tct`,`targetCompanyId`,`targetType`,`targetId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }
}
