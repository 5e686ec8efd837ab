/*
 * Implements MicroLibSearchDao on Room for the micro_lib_search table. Inserts are bound by
 * MicroLibSearchInsertAdapter, and deleteAll runs the shared statement from
 * MicroLibSearchDeleteQuery, each inside its own transaction. findAll reads every row into
 * MicroLibSearchRecord objects. All three methods assert they are off the main thread.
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

public final class MicroLibSearchDaoImpl implements MicroLibSearchDao {
    private final RoomDatabase __db;
    /**
     * Compiled insert-or-replace statement shared across calls; its bind step lives in
     * MicroLibSearchInsertAdapter.
     */
    private final EntityInsertionAdapter<MicroLibSearchRecord> __insertionAdapterOfMicroLibSearchRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MicroLibSearchDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfMicroLibSearchRecord = new MicroLibSearchInsertAdapter(this, database);
        this.__preparedStmtOfDeleteAll = new MicroLibSearchDeleteQuery(this, database);
    }

    /**
     * Commit happens only when setTransactionSuccessful is reached. If the adapter throws,
     * endTransaction rolls the insert back.
     */
    @Override // com.bravano.vvportal.statistic.db.MicroLibSearchDao
    public void insert(MicroLibSearchRecord record) {
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMicroLibSearchRecord.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The statement is acquired before the transaction and released in finally after
     * endTransaction, so it returns to Room even when the delete fails.
     */
    @Override // com.bravano.vvportal.statistic.db.MicroLibSearchDao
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
     * Loads the whole table into memory with no ordering clause, and returns an empty list when
     * the table is empty.
     */
    @Override // com.bravano.vvportal.statistic.db.MicroLibSearchDao
    public List<MicroLibSearchRecord> findAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM micro_lib_search", 0);
        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Indexes come from column names, so the SELECT * column order does not matter. A
            // missing column throws IllegalArgumentException.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
            int _cursorIndexOfIsPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchase");
            int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
            int _cursorIndexOfAdv = CursorUtil.getColumnIndexOrThrow(_cursor, "adv");
            int _cursorIndexOfAdvType = CursorUtil.getColumnIndexOrThrow(_cursor, "advType");
            int _cursorIndexOfSearchScope = CursorUtil.getColumnIndexOrThrow(_cursor, "searchScope");
            int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            int _cursorIndexOfComponentId = CursorUtil.getColumnIndexOrThrow(_cursor, "componentId");
            // getCount pre-sizes the list to the number of rows.
            List<MicroLibSearchRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the constructor's order, so userType comes before oldVerName.
                // targetCompanyId, bookId, isPurchase, adv, pageNo, pageCount and componentId are
                // read as int, while actTime and bookViewNo are read as long.
                MicroLibSearchRecord _item = new MicroLibSearchRecord(_cursor.getString(_cursorIndexOfOpenAppId), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfOldVerName), _cursor.getLong(_cursorIndexOfActTime), _cursor.getInt(_cursorIndexOfTargetCompanyId), _cursor.getInt(_cursorIndexOfBookId), _cursor.getLong(_cursorIndexOfBookViewNo), _cursor.getInt(_cursorIndexOfIsPurchase), _cursor.getString(_cursorIndexOfKeyword), _cursor.getInt(_cursorIndexOfAdv), _cursor.getString(_cursorIndexOfAdvType), _cursor.getString(_cursorIndexOfSearchScope), _cursor.getInt(_cursorIndexOfPageNo), _cursor.getInt(_cursorIndexOfPageCount), _cursor.getInt(_cursorIndexOfComponentId));
                // The constructor has no id parameter, so _id is copied into the inherited id
                // field after construction.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
