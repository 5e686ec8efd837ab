/*
 * Binds a ViewerRecord onto a compiled insert-or-replace statement for flow_download;
 * FlowDownloadDaoImpl.insert uses it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class FlowDownloadInsertAdapter extends EntityInsertionAdapter<ViewerRecord> {
    final FlowDownloadDaoImpl dao;

    FlowDownloadInsertAdapter(FlowDownloadDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL, leaving the key for the database to assign. OR
        // REPLACE lets a row that clashes on a unique key be overwritten instead of failing.
        return "INSERT OR REPLACE INTO `flow_download`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookFileType`,`bookFileSize`,`bookMediaId`,`bookItemType`,`flowLogType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, ViewerRecord value) {
        // Parameters are positional and must follow the column order in createQuery. The two
        // string fields are bound as NULL when null, and the numeric fields are bound directly.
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
        stmt.bindLong(7, value.primaryCode);
        stmt.bindLong(8, value.secondaryCode);
        stmt.bindLong(9, value.count);
        stmt.bindLong(10, value.timestamp);
        stmt.bindLong(11, value.kind);
        stmt.bindLong(12, value.status);
        stmt.bindLong(13, value.duration);
    }
}
