/*
 * Stores and queries study events in the lesson_study table through Room. Writes go through
 * LessonStudyInsertAdapter and the shared DELETE statement from LessonStudyDeleteQuery, each in
 * its own transaction. Reads use pooled RoomSQLiteQuery objects and map rows into
 * ViewerStudyRecord2. A caller can list the distinct tid values with getAllTids, then fetch the
 * earliest or latest record for each tid by actTime. Every method asserts it is off the main
 * thread before touching the database.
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

public final class LessonStudyDaoImpl implements ViewerStudyRecordDao {
    private final RoomDatabase __db;
    /**
     * Compiled insert-or-replace statement; LessonStudyInsertAdapter binds it once per record.
     */
    private final EntityInsertionAdapter<ViewerStudyRecord2> __insertionAdapterOfViewerStudyRecord2;
    /**
     * Shared DELETE FROM lesson_study statement. Each acquire must be paired with a release so
     * Room can hand it out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LessonStudyDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfViewerStudyRecord2 = new LessonStudyInsertAdapter(this, database);
        this.__preparedStmtOfDeleteAll = new LessonStudyDeleteQuery(this, database);
    }

    /**
     * The insert is committed only when setTransactionSuccessful is reached. An exception from the
     * adapter leaves the transaction unmarked, so endTransaction rolls it back.
     */
    @Override // com.bravano.vvportal.statistic.db.ViewerStudyRecordDao
    public void insert(ViewerStudyRecord2 record) {
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfViewerStudyRecord2.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Acquires the shared statement before opening the transaction and releases it in finally
     * after ending it. The statement therefore goes back to Room even when the delete throws.
     */
    @Override // com.bravano.vvportal.statistic.db.ViewerStudyRecordDao
    public void deleteAll() {
        this.__db.assertNotMainThread();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    /**
     * GROUP BY tid yields one entry per distinct tid, and rows whose tid is NULL collapse into a
     * single null element. An empty table gives an empty list.
     */
    @Override // com.bravano.vvportal.statistic.db.ViewerStudyRecordDao
    public List<String> getAllTids() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT tid FROM lesson_study GROUP BY tid", 0);
        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // getCount pre-sizes the list to the exact number of groups.
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The query selects only tid, so it is always column 0.
                String _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row for the given tid with the smallest actTime, or null when no row matches. A
     * null tid binds SQL NULL, and tid = NULL is never true, so the result is then null.
     */
    @Override // com.bravano.vvportal.statistic.db.ViewerStudyRecordDao
    public ViewerStudyRecord2 getEarliestByTid(String tid) {
        ViewerStudyRecord2 _result;
        // For example, rows at actTime 100 and 250 for the same tid return the one at 100.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lesson_study WHERE tid = ? ORDER BY actTime LIMIT 1", 1);
        if (tid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tid);
        }
        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Looking up indexes by name makes the SELECT * column order irrelevant, but a missing
            // column throws IllegalArgumentException.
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
            // Columns ct, ci, st and sci are read into the variables named for subTargetId,
            // subTargetType, subTargetName and subTargetExtra. LessonStudyInsertAdapter binds
            // those fields to these same columns.
            int _cursorIndexOfSubTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
            int _cursorIndexOfSubTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
            int _cursorIndexOfSubTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
            int _cursorIndexOfSubTargetExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sci");
            int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
            if (_cursor.moveToFirst()) {
                // Arguments follow the ViewerStudyRecord2 constructor order, not the column order.
                // tid is passed before the ct, ci, st and sci values, and tct comes last.
                ViewerStudyRecord2 _record = new ViewerStudyRecord2(_cursor.getString(_cursorIndexOfOpenAppId), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfOldVerName), _cursor.getLong(_cursorIndexOfActTime), _cursor.getString(_cursorIndexOfTargetCompanyId), _cursor.getString(_cursorIndexOfTargetType), _cursor.getString(_cursorIndexOfTargetId), _cursor.getString(_cursorIndexOfBookViewNo), _cursor.getString(_cursorIndexOfTid), _cursor.getString(_cursorIndexOfSubTargetId), _cursor.getString(_cursorIndexOfSubTargetType), _cursor.getString(_cursorIndexOfSubTargetName), _cursor.getString(_cursorIndexOfSubTargetExtra), _cursor.getInt(_cursorIndexOfTct));
                // The constructor takes no id, so the _id column is copied into the field
                // afterwards.
                _record.id = _cursor.getInt(_cursorIndexOfId);
                _result = _record;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same mapping as getEarliestByTid, but ORDER BY actTime DESC picks the row with the
     * largest actTime. For example, rows at actTime 100 and 250 for one tid return the one at 250.
     */
    @Override // com.bravano.vvportal.statistic.db.ViewerStudyRecordDao
    public ViewerStudyRecord2 getLatestByTid(String tid) {
        ViewerStudyRecord2 _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lesson_study WHERE tid = ? ORDER BY actTime DESC LIMIT 1", 1);
        if (tid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tid);
        }
        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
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
            int _cursorIndexOfSubTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
            int _cursorIndexOfSubTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "ci");
            int _cursorIndexOfSubTargetName = CursorUtil.getColumnIndexOrThrow(_cursor, "st");
            int _cursorIndexOfSubTargetExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "sci");
            int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
            if (_cursor.moveToFirst()) {
                ViewerStudyRecord2 _record = new ViewerStudyRecord2(_cursor.getString(_cursorIndexOfOpenAppId), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfOldVerName), _cursor.getLong(_cursorIndexOfActTime), _cursor.getString(_cursorIndexOfTargetCompanyId), _cursor.getString(_cursorIndexOfTargetType), _cursor.getString(_cursorIndexOfTargetId), _cursor.getString(_cursorIndexOfBookViewNo), _cursor.getString(_cursorIndexOfTid), _cursor.getString(_cursorIndexOfSubTargetId), _cursor.getString(_cursorIndexOfSubTargetType), _cursor.getString(_cursorIndexOfSubTargetName), _cursor.getString(_cursorIndexOfSubTargetExtra), _cursor.getInt(_cursorIndexOfTct));
                _record.id = _cursor.getInt(_cursorIndexOfId);
                _result = _record;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
