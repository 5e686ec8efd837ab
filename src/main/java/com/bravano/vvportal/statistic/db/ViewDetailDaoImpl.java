/*
 * Implements ViewDetailDao with Room, reading from the view_detail table. The constructor wires a
 * ViewDetailInsertAdapter for insert and a ViewDetailDeleteStatement for clear, both on the same
 * RoomDatabase. clear and insert run their one write inside a transaction. getAll maps each row
 * into a ViewDetailRecord and then copies _id onto it.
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

@SuppressWarnings("unchecked")
public final class ViewDetailDaoImpl implements ViewDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ViewDetailRecord> __insertionAdapterOfViewDetailRecord;

  /**
   * Shared compiled statement; each acquire in clear is paired with a release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ViewDetailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewDetailRecord = new ViewDetailInsertAdapter(this, __db);
    this.__preparedStmtOfClear = new ViewDetailDeleteStatement(this, __db);
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    // Without setTransactionSuccessful the transaction is rolled back by endTransaction, so a
    // failed statement changes nothing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement in finally keeps it available for later calls after an error.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insert(ViewDetailRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter performs the actual bind and execute; wrapping it here makes the write commit
      // or roll back as one unit.
      __insertionAdapterOfViewDetailRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ViewDetailRecord> getAll() {
    final String _sql = "SELECT * FROM view_detail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag skips copying the cursor into memory; it is read in place and closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are resolved once per query; a column absent from view_detail throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
      final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      // Sized from the row count; an empty table returns an empty list.
      final List<ViewDetailRecord> _result = new ArrayList<ViewDetailRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpOpenAppId;
        _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserTyp);
        final String _tmpOldVerName;
        _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
        final long _tmpActTime;
        _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
        final int _tmpTargetCompanyId;
        _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
        final int _tmpTargetType;
        _tmpTargetType = _cursor.getInt(_cursorIndexOfTargetType);
        final int _tmpTargetId;
        _tmpTargetId = _cursor.getInt(_cursorIndexOfTargetId);
        final int _tmpBookType;
        _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
        final int _tmpTct;
        _tmpTct = _cursor.getInt(_cursorIndexOfTct);
        final ViewDetailRecord _item;
        // Values are passed in the constructor's positional order, so adding a column means
        // changing both the index lookups and this call.
        _item = new ViewDetailRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpTargetType,_tmpTargetId,_tmpBookType,_tmpTct);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // _id is not a constructor argument and is set after construction.
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
