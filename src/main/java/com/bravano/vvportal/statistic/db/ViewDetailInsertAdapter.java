/*
 * Writes one ViewDetailRecord into view_detail, binding its fields in the same order as the column
 * list of the insert query.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class ViewDetailInsertAdapter extends EntityInsertionAdapter<ViewDetailRecord> {
    final ViewDetailDaoImpl owner;

    ViewDetailInsertAdapter(ViewDetailDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public void bind(SupportSQLiteStatement statement, ViewDetailRecord value) {
        // Slot 1 is the key. The query wraps it in nullif, so an id of 0 is stored as NULL.
        statement.bindLong(1, value.id);
        // A null string is bound as SQL NULL explicitly rather than passed to bindString.
        if (value.openAppId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.openAppId);
        }
        statement.bindLong(3, value.userId);
        statement.bindLong(4, value.userType);
        if (value.oldVerName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.oldVerName);
        }
        statement.bindLong(6, value.actTime);
        statement.bindLong(7, value.targetCompanyId);
        statement.bindLong(8, value.targetType);
        statement.bindLong(9, value.targetId);
        statement.bindLong(10, value.bookType);
        statement.bindLong(11, value.tct);
    }

    @Override
    public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key be deleted and replaced. The eleven
        // placeholders map one-to-one onto bind slots 1 to 11.
        return "INSERT OR REPLACE INTO `view_detail`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`targetType`,`targetId`,`bookType`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }
}
