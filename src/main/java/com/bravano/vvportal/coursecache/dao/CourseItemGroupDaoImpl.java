package com.bravano.vvportal.coursecache.dao;

import java.util.List;

public final class CourseItemGroupDaoImpl implements CourseItemGroupDao {
    private final androidx.room.s __db;

    private final androidx.room.b_2<CourseItemGroup> __insertionAdapterOfCourseItemGroup;

    private final androidx.room.w __preparedStmtOfDeleteByGroupAndLibrary;

    public CourseItemGroupDaoImpl(androidx.room.s __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseItemGroup = new CourseItemGroupInsertAdapter(this, __db);

        this.__preparedStmtOfDeleteByGroupAndLibrary = new CourseItemGroupDeleteStatement(this, __db);
    }

    @Override
    public void insertAll(List<CourseItemGroup> items) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfCourseItemGroup.a(items);
            __db.k();
        } finally {
            __db.e();
        }
    }

    @Override
    public void deleteByGroupAndLibrary(int groupId, int libraryId) {
        __db.b();
        b.s.a.f_2 _stmt = __preparedStmtOfDeleteByGroupAndLibrary.a();
        int _argIndex = 1;
        _stmt.a(_argIndex, groupId);
        _argIndex = 2;
        _stmt.a(_argIndex, libraryId);
        __db.c();
        try {
            _stmt.w();
            __db.k();
        } finally {
            __db.e();
            __preparedStmtOfDeleteByGroupAndLibrary.a(_stmt);
        }
    }
}
