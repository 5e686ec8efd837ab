/*
 * Supplies the fixed SQL that empties the bookmark table, as a Room shared statement that one
 * compiled statement can serve across repeated deletes.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class BookmarkDeleteQuery extends SharedSQLiteStatement {
    final BookmarkDao bookmarkDao;
    BookmarkDeleteQuery(BookmarkDao dao, RoomDatabase __db) {
        super(__db);
        this.bookmarkDao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM bookmark";
    }
}
