/*
 * Reads and writes rows of the course_lesson_record table through Room. The constructor keeps the
 * RoomDatabase and builds an insertion adapter bound to this DAO and that database. findRecord
 * looks up one row by course id and user id and maps its five int columns into a LessonRecord.
 * insertRecords writes any number of records inside one transaction. Both methods call
 * assertNotSuspendingTransaction before touching the database.
 */
package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class LessonRecordDaoImpl implements LessonRecordDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public LessonRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new LessonRecordInsertAdapter(this, database);
    }

    @Override
    public LessonRecord findRecord(int courseId, int userId) {
        // The two placeholders are bound in order, course id at position 1 and user id at position
        // 2.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM course_lesson_record WHERE courseId = ? AND  userId = ?", 2);
        statement.bindLong(1, courseId);
        statement.bindLong(2, userId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false);

        LessonRecord record;
        try {
            // Each lookup throws if the result lacks that column, and all five run before any row
            // is read.
            int indexCourseId = CursorUtil.getColumnIndexOrThrow(cursor, "courseId");
            int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int indexUnitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unitIndex");
            int indexPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageIndex");
            int indexLessonId = CursorUtil.getColumnIndexOrThrow(cursor, "lessonId");

            // Only the first matching row is mapped; when nothing matches, the method returns null
            // instead of throwing.
            if (cursor.moveToFirst()) {
                int courseIdData = cursor.getInt(indexCourseId);
                int userIdData = cursor.getInt(indexUserId);
                int unitIndexData = cursor.getInt(indexUnitIndex);
                int pageIndexData = cursor.getInt(indexPageIndex);
                int lessonIdData = cursor.getInt(indexLessonId);
                record = new LessonRecord(courseIdData, userIdData, unitIndexData, pageIndexData, lessonIdData);
            } else record = null;
        } finally {
            // Closing the cursor and releasing the pooled statement here runs even when a column
            // lookup or read throws.
            cursor.close();
            statement.release();
        }

        return record;
    }

    @Override
    public void insertRecords(LessonRecord... records) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(records);
            // The transaction commits only when this line is reached. If insert throws,
            // endTransaction runs without it and the whole batch is rolled back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
