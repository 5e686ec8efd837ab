/*
 * Implements CourseCardCollectDao over a Room database for the course_card_collect table. Each
 * read binds integer ids into a pooled RoomSQLiteQuery, runs it through DBUtil.query, maps each
 * row's seven columns into a CardItemStatus, and then closes the cursor and releases the query in
 * a finally block. Each write goes through either the insertion adapter or the delete statement,
 * both built once in the constructor. Each write runs in a transaction that is marked successful
 * only after the statement completes, so a thrown exception rolls it back. Every method first
 * asserts that it is not inside a suspending transaction.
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

public final class CourseCardCollectDaoImpl implements CourseCardCollectDao {
    /**
     * Database that every query and transaction runs against; the insertion adapter and delete
     * statement below are bound to the same instance.
     */
    private final RoomDatabase __db;

    /**
     * Reused by every insertAll call; its SQL is INSERT OR REPLACE, so a row that conflicts on a
     * unique key replaces the existing row instead of failing.
     */
    private final EntityInsertionAdapter<CardItemStatus> __insertionAdapterOfCardItemStatus;

    /**
     * Shared statement for deleteByCollectAndUser; it must be acquired before binding and released
     * after each use so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCollectAndUser;

    /**
     * Creates the reusable adapter and delete statement once for each DAO instance, handing each
     * one this DAO and the same database.
     */
    public CourseCardCollectDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCardItemStatus = new CourseCardCollectInsertAdapter(this, __db);

        this.__preparedStmtOfDeleteByCollectAndUser = new CourseCardCollectDeleteStatement(this, __db);
    }

    @Override
    public CardItemStatus findCollect(int bookId, int userId, int libraryId, int itemId) {
        final String _sql = "SELECT * FROM course_card_collect WHERE bookId = ? AND userId = ? AND libraryId = ? AND itemId = ?";
        // The 4 is the placeholder count and must equal the number of ? marks in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // Placeholders are 1-based and are bound in WHERE-clause order: bookId, userId, libraryId,
        // itemId.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, libraryId);
        _argIndex = 4;
        _statement.bindLong(_argIndex, itemId);
        __db.assertNotSuspendingTransaction();
        // The cursor this returns must be closed in the finally block below, whatever happens
        // while rows are mapped.
        final Cursor __cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are looked up by name once, before any row is read; a missing column
            // throws IllegalArgumentException rather than reading the wrong field.
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(__cursor, "bookId");
            final int _cursorIndexOfLibraryId = CursorUtil.getColumnIndexOrThrow(__cursor, "libraryId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(__cursor, "groupId");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(__cursor, "itemId");
            final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(__cursor, "collectId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(__cursor, "userId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(__cursor, "time");
            final CardItemStatus _result;
            // Only the first row is read; an empty cursor makes the result null.
            if (__cursor.moveToFirst()) {
                final int _tmpBookId;
                _tmpBookId = __cursor.getInt(_cursorIndexOfBookId);
                final int _tmpLibraryId;
                _tmpLibraryId = __cursor.getInt(_cursorIndexOfLibraryId);
                final int _tmpGroupId;
                _tmpGroupId = __cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpItemId;
                _tmpItemId = __cursor.getInt(_cursorIndexOfItemId);
                final int _tmpCollectId;
                _tmpCollectId = __cursor.getInt(_cursorIndexOfCollectId);
                final int _tmpUserId;
                _tmpUserId = __cursor.getInt(_cursorIndexOfUserId);
                final long _tmpTime;
                // time is read with getLong, unlike the int ids, so values beyond the int range
                // are kept.
                _tmpTime = __cursor.getLong(_cursorIndexOfTime);
                // Constructor arguments follow the column order bookId, libraryId, groupId,
                // itemId, collectId, userId, time, which is not the WHERE-clause order; swapping
                // two of them would silently mix up ids.
                _result = new CardItemStatus(_tmpBookId,_tmpLibraryId,_tmpGroupId,_tmpItemId,_tmpCollectId,_tmpUserId,_tmpTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            __cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<CardItemStatus> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCardItemStatus.insert(list);
            // Marking success before endTransaction is what commits; if insert throws, this step
            // is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByCollectAndUser(int collectId, int userId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCollectAndUser.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, collectId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released only after the transaction ends, so the next call can
            // acquire it again.
            __preparedStmtOfDeleteByCollectAndUser.release(_stmt);
        }
    }

    @Override
    public List<CardItemStatus> findByBookAndUser(int bookId, int userId) {
        final String _sql = "SELECT * FROM course_card_collect WHERE bookId = ? AND userId = ? ORDER BY time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor __cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(__cursor, "bookId");
            final int _cursorIndexOfLibraryId = CursorUtil.getColumnIndexOrThrow(__cursor, "libraryId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(__cursor, "groupId");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(__cursor, "itemId");
            final int _cursorIndexOfCollectId = CursorUtil.getColumnIndexOrThrow(__cursor, "collectId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(__cursor, "userId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(__cursor, "time");
            // The list capacity is set to the row count before the loop so it does not have to
            // grow.
            final List<CardItemStatus> _result = new ArrayList<CardItemStatus>(__cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row, including the
            // first, exactly once.
            while(__cursor.moveToNext()) {
                final CardItemStatus _item;
                final int _tmpBookId;
                _tmpBookId = __cursor.getInt(_cursorIndexOfBookId);
                final int _tmpLibraryId;
                _tmpLibraryId = __cursor.getInt(_cursorIndexOfLibraryId);
                final int _tmpGroupId;
                _tmpGroupId = __cursor.getInt(_cursorIndexOfGroupId);
                final int _tmpItemId;
                _tmpItemId = __cursor.getInt(_cursorIndexOfItemId);
                final int _tmpCollectId;
                _tmpCollectId = __cursor.getInt(_cursorIndexOfCollectId);
                final int _tmpUserId;
                _tmpUserId = __cursor.getInt(_cursorIndexOfUserId);
                final long _tmpTime;
                _tmpTime = __cursor.getLong(_cursorIndexOfTime);
                _item = new CardItemStatus(_tmpBookId,_tmpLibraryId,_tmpGroupId,_tmpItemId,_tmpCollectId,_tmpUserId,_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            __cursor.close();
            _statement.release();
        }
    }
}
