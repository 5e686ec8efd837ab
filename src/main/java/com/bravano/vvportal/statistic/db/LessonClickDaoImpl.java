/*
 * Implements lesson click storage on the lesson_click table through Room. The constructor creates
 * an insertion adapter and a reusable delete statement over the same database. Insert and
 * deleteAll each run in their own transaction, which commits only when setTransactionSuccessful
 * runs and rolls back if the statement throws. getAll reads every row back into LessonClickRecord
 * objects and restores the id after construction.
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

public final class LessonClickDaoImpl implements LessonClickDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<LessonClickRecord> insertAdapter;

    private final SharedSQLiteStatement deleteQuery;

    public LessonClickDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new LessonClickInsertAdapter(this, database);
        this.deleteQuery = new LessonClickDeleteQuery(this, database);
    }

    @Override
    public void deleteAll() {
        // Room guard run before the shared statement is acquired, so a call from a suspending
        // transaction fails without checking it out.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteQuery.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Skipped when the delete throws, so endTransaction then rolls back and the table
            // keeps its rows.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returns the compiled statement to the shared slot after the transaction ends,
            // including when the delete throws.
            this.deleteQuery.release(stmt);
        }
    }

    @Override
    public void insert(LessonClickRecord lessonClickRecord) {
        // Checked before beginTransaction, so a rejected call never opens a transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(lessonClickRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<LessonClickRecord> getAll() {
        // There is no ORDER BY, so SQL does not fix the order of the returned records; an empty
        // table yields an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lesson_click", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Each index lookup throws when its column is missing, so renaming a table column
            // breaks reads here instead of quietly skipping the field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
            int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
            int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            int _cursorIndexOfSubContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "subContentType");
            int _cursorIndexOfSubContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "subContentId");
            int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
            int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
            List<LessonClickRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LessonClickRecord _item;
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                // The target, content and catalog columns are read as strings, unlike the integer
                // targetCompanyId of the flow download summary.
                String _tmpTargetCompanyId = _cursor.getString(_cursorIndexOfTargetCompanyId);
                String _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
                String _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                String _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                String _tmpSubContentType = _cursor.getString(_cursorIndexOfSubContentType);
                String _tmpSubContentId = _cursor.getString(_cursorIndexOfSubContentId);
                String _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
                int _tmpTct = _cursor.getInt(_cursorIndexOfTct);
                _item = new LessonClickRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpTargetType, _tmpTargetId, _tmpContentType, _tmpContentId, _tmpSubContentType, _tmpSubContentId, _tmpCatalogId, _tmpTct);
                // The constructor has no id argument, so the row key is copied in afterwards;
                // without this line the returned record would not carry its key.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exception, closing the cursor before handing the query object
            // back for reuse.
            _cursor.close();
            _statement.release();
        }
    }
}
