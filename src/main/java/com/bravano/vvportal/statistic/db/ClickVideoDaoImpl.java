/*
 * Implements ClickVideoDao with Room against the click_video table. The constructor builds one
 * insertion adapter and one shared delete statement on the same RoomDatabase. deleteAll and insert
 * each run their single write inside a transaction. getAll runs a plain SELECT and maps each
 * cursor row into a ShareDetailRecord. Each method calls Room's assertNotSuspendingTransaction
 * check before it touches the database.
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
public final class ClickVideoDaoImpl implements ClickVideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ShareDetailRecord> __insertionAdapterOfShareDetailRecord;

  /**
   * Compiled once and reused, so every acquire must be matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ClickVideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfShareDetailRecord = new ClickVideoInsertionAdapter(this, __db);
    __preparedStmtOfDeleteAll = new ClickVideoDeleteQuery(this, __db);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // If executeUpdateDelete throws, setTransactionSuccessful is never reached and endTransaction
    // rolls the delete back, leaving the table as it was.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is handed back even when the delete fails.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(ShareDetailRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the record into INSERT OR REPLACE, so a record whose id matches a stored
      // row overwrites that row instead of failing.
      __insertionAdapterOfShareDetailRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ShareDetailRecord> getAll() {
    final String _sql = "SELECT * FROM click_video";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag keeps Room from copying the cursor into memory, so rows are read straight
    // from it until it is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once before the loop; a missing column throws here rather
      // than giving wrong values row by row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
      final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
      // The mediaId and itemType columns feed the constructor arguments held as shareId and tt.
      final int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      // Presized from the row count; an empty table yields an empty list, not null.
      final List<ShareDetailRecord> _result = new ArrayList<ShareDetailRecord>(_cursor.getCount());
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
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final long _tmpBookViewNo;
        _tmpBookViewNo = _cursor.getLong(_cursorIndexOfBookViewNo);
        final int _tmpPageNo;
        _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        final int _tmpShareId;
        _tmpShareId = _cursor.getInt(_cursorIndexOfShareId);
        final int _tmpTt;
        _tmpTt = _cursor.getInt(_cursorIndexOfTt);
        final ShareDetailRecord _item;
        _item = new ShareDetailRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpBookId,_tmpBookViewNo,_tmpPageNo,_tmpShareId,_tmpTt);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The constructor takes no id, so the stored _id is copied onto the item after
        // construction.
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
