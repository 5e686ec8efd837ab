/*
 * Binds a LessonClickRecord onto a compiled insert-or-replace statement for lesson_click;
 * LessonClickDaoImpl.insert uses it. Its fifteen parameters follow the column list of createQuery
 * one to one.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LessonClickInsertAdapter extends EntityInsertionAdapter<LessonClickRecord> {
    final LessonClickDaoImpl dao;

    LessonClickInsertAdapter(LessonClickDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif maps an id of 0 to NULL so the database picks the key for new records. OR REPLACE
        // overwrites a row that clashes on a unique key instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `lesson_click`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`targetType`,`targetId`,`contentType`,`contentId`,`subContentType`,`subContentId`,`catalogId`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, LessonClickRecord value) {
        // Nonzero ids are bound as given, so re-inserting a record read back by getAll writes over
        // its row when _id is the key.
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
        // Each of the eight string columns from targetCompanyId onward gets bindNull for a null
        // field, so the string binder is never handed null.
        if (value.targetCompanyId == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.targetCompanyId);
        }
        if (value.targetType == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.targetType);
        }
        if (value.targetId == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.targetId);
        }
        if (value.contentType == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.contentType);
        }
        if (value.contentId == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.contentId);
        }
        if (value.subContentType == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, value.subContentType);
        }
        if (value.subContentId == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.subContentId);
        }
        if (value.catalogId == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, value.catalogId);
        }
        // tct is a primitive int and is bound directly, last, matching the final column in the
        // list.
        stmt.bindLong(15, value.tct);
    }
}
