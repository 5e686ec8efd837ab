/*
 * Implements CourseLessonGroupDao over Room for the rel_course_lesson_group table.
 * findByBookAndLesson binds both ids into a pooled query, maps each row to a CourseLessonGroup,
 * and closes the cursor and releases the query in a finally block. Writes use the insertion
 * adapter and the delete statement, both built in the constructor. Each write runs in a
 * transaction that commits only when its statement completes. Every method asserts that it is
 * outside a suspending transaction.
 */
package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CourseLessonGroupDaoImpl implements CourseLessonGroupDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CourseLessonGroup> __insertionAdapterOfCourseLessonGroup;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByBookAndLesson;

    public CourseLessonGroupDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseLessonGroup = new CourseLessonGroupInsertAdapter(this, __db);

        this.__preparedStmtOfDeleteByBookAndLesson = new CourseLessonGroupDeleteStatement(this, __db);
    }

    @Override
    public List<CourseLessonGroup> findByBookAndLesson(int bookId, int lessonId) {
        final String _sql = "SELECT * FROM rel_course_lesson_group WHERE bookId = ? AND lessonId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        // Placeholder 1 takes bookId and placeholder 2 takes lessonId, matching their order in the
        // WHERE clause.
        _statement.bindLong(_argIndex, lessonId);
        __db.assertNotSuspendingTransaction();
        final Cursor __cursor = DBUtil.query(__db, _statement, false);
        try {
            // All five column indexes are looked up by name before the loop; a missing column
            // throws instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "_id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(__cursor, "bookId");
            final int _cursorIndexOfLessonId = CursorUtil.getColumnIndexOrThrow(__cursor, "lessonId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(__cursor, "groupId");
            final int _cursorIndexOfLibraryId = CursorUtil.getColumnIndexOrThrow(__cursor, "libraryId");
            final List<CourseLessonGroup> _result = new ArrayList<CourseLessonGroup>(__cursor.getCount());
            while(__cursor.moveToNext()) {
                final int _tmpBookId;
                _tmpBookId = __cursor.getInt(_cursorIndexOfBookId);
                final int _tmpLessonId;
                _tmpLessonId = __cursor.getInt(_cursorIndexOfLessonId);
                final int _tmpGroupId;
                _tmpGroupId = __cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpLibraryId;
                _tmpLibraryId = __cursor.getInt(_cursorIndexOfLibraryId);
                final CourseLessonGroup _item;
                // The constructor takes only the four key columns, so the row's _id is copied onto
                // the id field afterwards to keep the entity tied to its stored row.
                _item = new CourseLessonGroup(_tmpBookId,_tmpLessonId,_tmpGroupId,_tmpLibraryId);
                final int _tmpId;
                _tmpId = __cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            __cursor.close();
            // The query goes back to Room's pool even if mapping a row throws.
            _statement.release();
        }
    }

    @Override
    public void insertAll(CourseLessonGroup... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourseLessonGroup.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByBookAndLesson(int bookId, int lessonId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBookAndLesson.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, lessonId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The statement stays held until the delete is committed or rolled back, and is then
            // released for the next call.
            __db.endTransaction();
            __preparedStmtOfDeleteByBookAndLesson.release(_stmt);
        }
    }
}
