/*
 * Implements CourseItemGroupDao over Room with a reusable insertion adapter and a shared delete
 * statement, both created in the constructor. Each write asserts that it is outside a suspending
 * transaction and runs in its own transaction, which commits only if the statement finishes
 * without throwing.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class CourseItemGroupDaoImpl implements CourseItemGroupDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CourseItemGroup> __insertionAdapterOfCourseItemGroup;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupAndLibrary;

    public CourseItemGroupDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseItemGroup = new CourseItemGroupInsertAdapter(this, __db);

        this.__preparedStmtOfDeleteByGroupAndLibrary = new CourseItemGroupDeleteStatement(this, __db);
    }

    @Override
    public void insertAll(List<CourseItemGroup> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourseItemGroup.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByGroupAndLibrary(int groupId, int libraryId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupAndLibrary.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, libraryId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing after endTransaction returns the statement to reuse even when the delete
            // throws.
            __preparedStmtOfDeleteByGroupAndLibrary.release(_stmt);
        }
    }
}
