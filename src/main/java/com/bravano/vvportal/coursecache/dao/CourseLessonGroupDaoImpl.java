package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class CourseLessonGroupDaoImpl implements CourseLessonGroupDao {
    private final androidx.room.s __db;

    private final androidx.room.b_2<CourseLessonGroup> __insertionAdapterOfCourseLessonGroup;

    private final androidx.room.w __preparedStmtOfDeleteByBookAndLesson;

    public CourseLessonGroupDaoImpl(androidx.room.s __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseLessonGroup = new CourseLessonGroupInsertAdapter(this, __db);

        this.__preparedStmtOfDeleteByBookAndLesson = new CourseLessonGroupDeleteStatement(this, __db);
    }

    @Override
    public List<CourseLessonGroup> findByBookAndLesson(int bookId, int lessonId) {
        final String _sql = "SELECT * FROM rel_course_lesson_group WHERE bookId = ? AND lessonId = ?";
        final androidx.room.v _statement = androidx.room.v.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, bookId);
        _argIndex = 2;
        _statement.a(_argIndex, lessonId);
        __db.b();
        final Cursor __cursor = androidx.room.b.b_2.a(__db, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(__cursor, "_id");
            final int _cursorIndexOfBookId = androidx.room.b.a_2.a(__cursor, "bookId");
            final int _cursorIndexOfLessonId = androidx.room.b.a_2.a(__cursor, "lessonId");
            final int _cursorIndexOfGroupId = androidx.room.b.a_2.a(__cursor, "groupId");
            final int _cursorIndexOfLibraryId = androidx.room.b.a_2.a(__cursor, "libraryId");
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
                _item = new CourseLessonGroup(_tmpBookId,_tmpLessonId,_tmpGroupId,_tmpLibraryId);
                final int _tmpId;
                _tmpId = __cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            __cursor.close();
            _statement.b();
        }
    }

    @Override
    public void insertAll(CourseLessonGroup... items) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfCourseLessonGroup.a(items);
            __db.k();
        } finally {
            __db.e();
        }
    }

    @Override
    public void deleteByBookAndLesson(int bookId, int lessonId) {
        __db.b();
        b.s.a.f_2 _stmt = __preparedStmtOfDeleteByBookAndLesson.a();
        int _argIndex = 1;
        _stmt.a(_argIndex, bookId);
        _argIndex = 2;
        _stmt.a(_argIndex, lessonId);
        __db.c();
        try {
            _stmt.w();
            __db.k();
        } finally {
            __db.e();
            __preparedStmtOfDeleteByBookAndLesson.a(_stmt);
        }
    }
}
