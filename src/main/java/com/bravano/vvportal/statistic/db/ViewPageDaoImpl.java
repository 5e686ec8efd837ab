/*
 * Implements ViewPageDao with Room over the view_page table. The constructor wires one insertion
 * adapter and one shared delete statement to the same RoomDatabase. insert and deleteAll run their
 * single write inside a transaction. getAll maps every row into a ViewPageRecord. getSummaries
 * collapses rows into one ViewPageSummary per combination of bookId, targetCompanyId and
 * pagePercent, with ppc holding how many rows fell into that group.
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
public final class ViewPageDaoImpl implements ViewPageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ViewPageRecord> __insertionAdapterOfViewPageRecord;

  /**
   * Reused across deleteAll calls; acquire and release must stay paired.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ViewPageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewPageRecord = new ViewPageInsertionAdapter(this, __db);
    this.__preparedStmtOfDeleteAll = new ViewPageDeleteQuery(this, __db);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // If executeUpdateDelete throws, the transaction is never marked successful, so endTransaction
    // rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement returns even on failure.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(ViewPageRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR REPLACE in the adapter means a record whose id already exists replaces that row;
      // id 0 lets the database assign one.
      __insertionAdapterOfViewPageRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ViewPageRecord> getAll() {
    final String _sql = "SELECT * FROM view_page";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read without an in-memory copy and must be closed, which the finally block
    // does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // All fifteen column indexes are resolved before iterating; a missing column throws at once
      // instead of per row.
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
      final int _cursorIndexOfPagePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "pagePercent");
      final int _cursorIndexOfIsPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchase");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
      // Presized from getCount; an empty table gives an empty list.
      final List<ViewPageRecord> _result = new ArrayList<ViewPageRecord>(_cursor.getCount());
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
        final double _tmpPagePercent;
        // pagePercent is read as a double here, while getSummaries reads the same column as a
        // float.
        _tmpPagePercent = _cursor.getDouble(_cursorIndexOfPagePercent);
        final int _tmpIsPurchase;
        _tmpIsPurchase = _cursor.getInt(_cursorIndexOfIsPurchase);
        final int _tmpBookType;
        _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
        final int _tmpTct;
        _tmpTct = _cursor.getInt(_cursorIndexOfTct);
        final String _tmpSectionName;
        _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        final ViewPageRecord _item;
        _item = new ViewPageRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpBookId,_tmpBookViewNo,_tmpPageNo,_tmpPagePercent,_tmpIsPurchase,_tmpBookType,_tmpTct,_tmpSectionName);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The constructor has no id parameter, so _id is assigned afterwards.
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ViewPageSummary> getSummaries() {
    // Groups by bookId, targetCompanyId and pagePercent, and counts rows per group as ppc. For
    // example, four rows for book 5 and company 2 with pagePercent 0.5, 0.5, 0.5 and 1.0 give two
    // summaries, one with ppc 3 and one with ppc 1. Columns neither grouped nor aggregated (_id,
    // userId, actTime, pageNo and the rest) take their values from one row of each group, as
    // SQLite does for bare columns. sectionName is not selected.
    final String _sql = "SELECT bookId, targetCompanyId, pagePercent, count(pagePercent) as ppc, bookType, bookViewNo, isPurchase, tct, _id, userId, userType, actTime, pageNo, openAppId, oldVerName FROM view_page GROUP BY bookId, targetCompanyId, pagePercent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
      final int _cursorIndexOfPagePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "pagePercent");
      // ppc is the alias given to count(pagePercent) in the query, so renaming one requires
      // renaming the other.
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ppc");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
      final int _cursorIndexOfIsPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchase");
      final int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserTyp = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
      final int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      // One entry per group, not per stored row; no rows gives an empty list.
      final List<ViewPageSummary> _result = new ArrayList<ViewPageSummary>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final int _tmpTargetCompanyId;
        _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
        final float _tmpPagePercent;
        // Read as a float to match ViewPageSummary.pagePercent, so values carry float rather than
        // double precision.
        _tmpPagePercent = _cursor.getFloat(_cursorIndexOfPagePercent);
        final int _tmpPageCount;
        _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
        final int _tmpBookType;
        _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
        final long _tmpBookViewNo;
        _tmpBookViewNo = _cursor.getLong(_cursorIndexOfBookViewNo);
        final int _tmpIsPurchase;
        _tmpIsPurchase = _cursor.getInt(_cursorIndexOfIsPurchase);
        final int _tmpTct;
        _tmpTct = _cursor.getInt(_cursorIndexOfTct);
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
        final int _tmpPageNo;
        _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        final ViewPageSummary _item;
        // pageCount comes before bookType in the constructor's argument order, so swapping the two
        // here would silently mix them up.
        _item = new ViewPageSummary(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpBookId,_tmpBookViewNo,_tmpPageNo,_tmpPagePercent,_tmpIsPurchase,_tmpPageCount,_tmpBookType,_tmpTct);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The _id copied here is that of whichever row SQLite chose to represent the group.
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally keeps the cursor and pooled query from leaking when
      // mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
