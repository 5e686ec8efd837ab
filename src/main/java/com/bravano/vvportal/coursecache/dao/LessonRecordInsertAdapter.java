/*
 * Gives Room the INSERT OR REPLACE statement for course_lesson_record and binds a LessonRecord's
 * five int fields to it by position.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LessonRecordInsertAdapter extends EntityInsertionAdapter<LessonRecord> {
    LessonRecordInsertAdapter(LessonRecordDaoImpl lessonRecordDaoImpl, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        // lessonId is the last column here, after unitIndex and pageIndex, so it takes index 5 in
        // bind; a row whose key matches a stored one replaces it.
        return "INSERT OR REPLACE INTO `course_lesson_record`(`courseId`,`userId`,`unitIndex`,`pageIndex`,`lessonId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, LessonRecord lessonRecord) {
        statement.bindLong(1, lessonRecord.courseId);
        statement.bindLong(2, lessonRecord.userId);
        statement.bindLong(3, lessonRecord.unitIndex);
        statement.bindLong(4, lessonRecord.pageIndex);
        statement.bindLong(5, lessonRecord.lessonId);
    }
}
