package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class CourseCardCollectDaoImpl implements CourseCardCollectDao {
    private final androidx.room.s __db;

    private final androidx.room.b_2<CardItemStatus> __insertionAdapterOfCardItemStatus;

    private final androidx.room.w __preparedStmtOfDeleteByCollectAndUser;

    public CourseCardCollectDaoImpl(androidx.room.s __db) {
        this.__db = __db;
        this.__insertionAdapterOfCardItemStatus = new CourseCardCollectInsertAdapter(this, __db);

        this.__preparedStmtOfDeleteByCollectAndUser = new CourseCardCollectDeleteStatement(this, __db);
    }

    @Override
    public CardItemStatus findCollect(int bookId, int userId, int libraryId, int itemId) {
        final String _sql = "SELECT * FROM course_card_collect WHERE bookId = ? AND userId = ? AND libraryId = ? AND itemId = ?";
        final androidx.room.v _statement = androidx.room.v.a(_sql, 4);
        int _argIndex = 1;
        _statement.a(_argIndex, bookId);
        _argIndex = 2;
        _statement.a(_argIndex, userId);
        _argIndex = 3;
        _statement.a(_argIndex, libraryId);
        _argIndex = 4;
        _statement.a(_argIndex, itemId);
        __db.b();
        final Cursor __cursor = androidx.room.b.b_2.a(__db, _statement, false);
        try {
            final int _cursorIndexOfBookId = androidx.room.b.a_2.a(__cursor, "bookId");
            final int _cursorIndexOfLibraryId = androidx.room.b.a_2.a(__cursor, "libraryId");
            final int _cursorIndexOfGroupId = androidx.room.b.a_2.a(__cursor, "groupId");
            final int _cursorIndexOfItemId = androidx.room.b.a_2.a(__cursor, "itemId");
            final int _cursorIndexOfCollectId = androidx.room.b.a_2.a(__cursor, "collectId");
            final int _cursorIndexOfUserId = androidx.room.b.a_2.a(__cursor, "userId");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(__cursor, "time");
            final CardItemStatus _result;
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
                _tmpTime = __cursor.getLong(_cursorIndexOfTime);
                _result = new CardItemStatus(_tmpBookId,_tmpLibraryId,_tmpGroupId,_tmpItemId,_tmpCollectId,_tmpUserId,_tmpTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            __cursor.close();
            _statement.b();
        }
    }

    @Override
    public void insertAll(List<CardItemStatus> list) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfCardItemStatus.a(list);
            __db.k();
        } finally {
            __db.e();
        }
    }

    @Override
    public void deleteByCollectAndUser(int collectId, int userId) {
        __db.b();
        b.s.a.f_2 _stmt = __preparedStmtOfDeleteByCollectAndUser.a();
        int _argIndex = 1;
        _stmt.a(_argIndex, collectId);
        _argIndex = 2;
        _stmt.a(_argIndex, userId);
        __db.c();
        try {
            _stmt.w();
            __db.k();
        } finally {
            __db.e();
            __preparedStmtOfDeleteByCollectAndUser.a(_stmt);
        }
    }

    @Override
    public List<CardItemStatus> findByBookAndUser(int bookId, int userId) {
        final String _sql = "SELECT * FROM course_card_collect WHERE bookId = ? AND userId = ? ORDER BY time DESC";
        final androidx.room.v _statement = androidx.room.v.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, bookId);
        _argIndex = 2;
        _statement.a(_argIndex, userId);
        __db.b();
        final Cursor __cursor = androidx.room.b.b_2.a(__db, _statement, false);
        try {
            final int _cursorIndexOfBookId = androidx.room.b.a_2.a(__cursor, "bookId");
            final int _cursorIndexOfLibraryId = androidx.room.b.a_2.a(__cursor, "libraryId");
            final int _cursorIndexOfGroupId = androidx.room.b.a_2.a(__cursor, "groupId");
            final int _cursorIndexOfItemId = androidx.room.b.a_2.a(__cursor, "itemId");
            final int _cursorIndexOfCollectId = androidx.room.b.a_2.a(__cursor, "collectId");
            final int _cursorIndexOfUserId = androidx.room.b.a_2.a(__cursor, "userId");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(__cursor, "time");
            final List<CardItemStatus> _result = new ArrayList<CardItemStatus>(__cursor.getCount());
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
            _statement.b();
        }
    }
}
