/*
 * Maps a ShelfRecord onto the open_close_book insert. createQuery supplies INSERT OR REPLACE with
 * fifteen placeholders, and bind fills them from the record's fields, index by index in column
 * order.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class OpenCloseBookInsertion extends EntityInsertionAdapter<ShelfRecord> {
    final OpenCloseBookDao openCloseBookDao;
    OpenCloseBookInsertion(OpenCloseBookDao dao, RoomDatabase __db) {
        super(__db);
        this.openCloseBookDao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL rather than 0; on a unique-key clash, OR REPLACE
        // removes the old row and writes this one.
        return "INSERT OR REPLACE INTO `open_close_book`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`actionPageNo`,`bookViewNo`,`isPurchase`,`openOrClose`,`bot`,`tt`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, ShelfRecord value) {
        stmt.bindLong(1, value.id);
        // bindString does not accept null on Android, so null strings are bound as SQL NULL
        // instead.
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
        stmt.bindLong(9, value.actionPageNo);
        // Placeholders are 1-based and must follow the column list in createQuery; inserting a
        // column means renumbering every index after it.
        stmt.bindLong(10, value.bookViewNo);
        stmt.bindLong(11, value.isPurchase);
        stmt.bindLong(12, value.openOrClose);
        stmt.bindLong(13, value.bot);
        stmt.bindLong(14, value.tt);
        stmt.bindLong(15, value.tct);
    }
}
