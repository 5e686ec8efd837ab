/*
 * Implements FirstWakeSleepDao with Room against the first_wake_sleep table. The constructor wires
 * an insertion adapter and a shared delete statement to the same RoomDatabase. insert and
 * deleteAll each run their one write inside a transaction. getAll maps every row into a
 * FirstWakeSleepRecord, copying _id onto it after construction.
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
public final class FirstWakeSleepDaoImpl implements FirstWakeSleepDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FirstWakeSleepRecord> __insertionAdapterOfFirstWakeSleepRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FirstWakeSleepDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFirstWakeSleepRecord = new FirstWakeSleepInsertionAdapter(this, __db);
    this.__preparedStmtOfDeleteAll = new FirstWakeSleepDeleteQuery(this, __db);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // A failing delete leaves the transaction unmarked, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handing the statement back in finally keeps the shared statement reusable after an
      // exception.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(FirstWakeSleepRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE means a record carrying an existing id overwrites that row.
      __insertionAdapterOfFirstWakeSleepRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FirstWakeSleepRecord> getAll() {
    final String _sql = "SELECT * FROM first_wake_sleep";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Rows are read directly from the uncopied cursor, which is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Looking up indexes once before the loop avoids repeating a name search for each row; an
      // absent column throws immediately.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfOpenOrClose = CursorUtil.getColumnIndexOrThrow(_cursor, "openOrClose");
      // Presized by row count; no rows gives an empty list.
      final List<FirstWakeSleepRecord> _result = new ArrayList<FirstWakeSleepRecord>(_cursor.getCount());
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
        final int _tmpOpenOrClose;
        _tmpOpenOrClose = _cursor.getInt(_cursorIndexOfOpenOrClose);
        final FirstWakeSleepRecord _item;
        _item = new FirstWakeSleepRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpOpenOrClose);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The id is not a constructor argument, so it is assigned after the record is built.
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even when a row fails to map, so neither the cursor nor the pooled query
      // leaks.
      _cursor.close();
      _statement.release();
    }
  }
}
