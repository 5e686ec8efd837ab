/*
 * Implements viewer study storage on the viewer_study table through Room. Inserts and a full
 * delete run in transactions, and three reads look rows up by tid. Two finders use the same filter
 * with opposite sort orders: one returns the newest row for a tid and the other the oldest, or
 * null when none match. getAllTids lists each distinct tid once. The insertion adapter and the
 * reusable delete statement are built in the constructor over the same database and kept for the
 * object's life.
 */
package com.bravano.vvportal.statistic.db;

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

public final class ViewerStudyDaoImpl implements ViewerStudyDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ViewerStudyRecord> insertAdapter;

    private final SharedSQLiteStatement deleteQuery;

    public ViewerStudyDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new ViewerStudyInsertionAdapter(this, database);
        this.deleteQuery = new ViewerStudyDeleteQuery(this, database);
    }

    @Override
    public void deleteAll() {
        // Runs before the shared statement is acquired, so a call from a suspending transaction
        // throws without taking it.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteQuery.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception from the
            // delete skips that call, and the delete is rolled back.
            this.database.endTransaction();
            // Hands the compiled statement back after the transaction closes, on both paths.
            this.deleteQuery.release(stmt);
        }
    }

    @Override
    public void insert(ViewerStudyRecord viewerStudyRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes the insert inside this transaction, so a failure
            // leaves no partial write.
            this.insertAdapter.insert(viewerStudyRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ViewerStudyRecord findByTargetId(String tid) {
        // Matches on the tid column. DESC with LIMIT 1 returns the row with the largest actTime,
        // and SQL leaves the pick open when several rows share it. Example: rows for one tid at
        // actTime 10 and 30 return the one at 30.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM viewer_study WHERE tid = ? ORDER BY actTime DESC LIMIT 1", 1);
        // A null tid binds NULL, and tid = NULL is never true in SQL, so this returns null rather
        // than rows whose tid is NULL.
        if (tid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tid);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
            int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
            int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
            int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
            // Stays null when nothing matches, so callers must handle a null result.
            ViewerStudyRecord _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                String _tmpTargetCompanyId = _cursor.getString(_cursorIndexOfTargetCompanyId);
                String _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
                String _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                String _tmpBookViewNo = _cursor.getString(_cursorIndexOfBookViewNo);
                String _tmpTid = _cursor.getString(_cursorIndexOfTid);
                int _tmpTct = _cursor.getInt(_cursorIndexOfTct);
                _result = new ViewerStudyRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpTargetType, _tmpTargetId, _tmpBookViewNo, _tmpTid, _tmpTct);
                // The id is copied after construction because the constructor does not take it.
                _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ViewerStudyRecord findByTid(String tid) {
        // Same filter as findByTargetId but in ascending order, so LIMIT 1 keeps the smallest
        // actTime: with rows at 10 and 30 this returns the one at 10.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM viewer_study WHERE tid = ? ORDER BY actTime LIMIT 1", 1);
        // As in findByTargetId, a null tid matches no row and the method returns null.
        if (tid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tid);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
            int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
            int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
            int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
            ViewerStudyRecord _result = null;
            // moveToFirst is false on an empty result, leaving the null to be returned.
            if (_cursor.moveToFirst()) {
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                String _tmpTargetCompanyId = _cursor.getString(_cursorIndexOfTargetCompanyId);
                String _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
                String _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                String _tmpBookViewNo = _cursor.getString(_cursorIndexOfBookViewNo);
                String _tmpTid = _cursor.getString(_cursorIndexOfTid);
                int _tmpTct = _cursor.getInt(_cursorIndexOfTct);
                _result = new ViewerStudyRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpTargetType, _tmpTargetId, _tmpBookViewNo, _tmpTid, _tmpTct);
                _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getAllTids() {
        // GROUP BY tid yields each distinct tid once, with all NULL tids collapsed into a single
        // null entry; there is no ORDER BY, so SQL does not fix the list order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT tid FROM viewer_study GROUP BY tid", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                // The query returns a single column, so the value is read at index 0 instead of by
                // name.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query object on every path, even when reading
            // fails.
            _cursor.close();
            _statement.release();
        }
    }
}
