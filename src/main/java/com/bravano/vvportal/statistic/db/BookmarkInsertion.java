/*
 * Writes a BookmarkRecord into the bookmark table. createQuery gives the INSERT OR REPLACE text
 * with eleven placeholders, and bind fills them from the record's fields in the same column order.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class BookmarkInsertion extends EntityInsertionAdapter<BookmarkRecord> {
    final BookmarkDao bookmarkDao;
    BookmarkInsertion(BookmarkDao dao, RoomDatabase __db) {
        super(__db);
        this.bookmarkDao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL rather than 0; when a row clashes with an
        // existing one on a unique key, OR REPLACE removes the old row and writes this one.
        return "INSERT OR REPLACE INTO `bookmark`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, BookmarkRecord value) {
        stmt.bindLong(1, value.id);
        // Android's bindString rejects null, so null strings are bound explicitly as SQL NULL.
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
        stmt.bindLong(7, value.targetCompanyId);
        stmt.bindLong(8, value.bookId);
        stmt.bindLong(9, value.bookViewNo);
        stmt.bindLong(10, value.pageNo);
        stmt.bindLong(11, value.status);
    }
}
