/*
 * Writes one ViewerStudyRecord2 into lesson_study by binding its sixteen fields to the
 * placeholders of an insert-or-replace statement. Room compiles the statement once, and
 * EntityInsertionAdapter acquires it, calls bind, executes it and releases it for each record.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LessonStudyInsertAdapter extends EntityInsertionAdapter<ViewerStudyRecord2> {
    final LessonStudyDaoImpl dao;

    LessonStudyInsertAdapter(LessonStudyDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * Indexes are 1-based and follow the column list in createQuery. Each nullable String is
     * checked and bound with bindNull, because bindString does not accept null.
     */
    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, ViewerStudyRecord2 value) {
        // Index 1 feeds nullif(?, 0), so an id of 0 is stored as NULL rather than as key 0.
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
        String targetCompanyId = value.targetCompanyId;
        if (targetCompanyId == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, targetCompanyId);
        }
        String targetType = value.targetType;
        if (targetType == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, targetType);
        }
        String targetId = value.targetId;
        if (targetId == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, targetId);
        }
        String bookViewNo = value.bookViewNo;
        if (bookViewNo == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, bookViewNo);
        }
        // Fields subTargetId, subTargetType, subTargetName and subTargetExtra go to columns ct,
        // ci, st and sci at indexes 11 to 14. LessonStudyDaoImpl reads them back from these same
        // columns.
        String subTargetId = value.subTargetId;
        if (subTargetId == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, subTargetId);
        }
        String subTargetType = value.subTargetType;
        if (subTargetType == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, subTargetType);
        }
        String subTargetName = value.subTargetName;
        if (subTargetName == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, subTargetName);
        }
        String subTargetExtra = value.subTargetExtra;
        if (subTargetExtra == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, subTargetExtra);
        }
        // tid is bound at index 15, after the sci column, although the reading constructor takes
        // it before the ct value.
        String tid = value.tid;
        if (tid == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, tid);
        }
        statement.bindLong(16, value.tct);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        // Any change to this column list must be mirrored in bind's indexes. A row with the same
        // key is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `lesson_study`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`targetType`,`targetId`,`bookViewNo`,`ct`,`ci`,`st`,`sci`,`tid`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
