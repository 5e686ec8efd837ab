/*
 * Implements ApiDao on Room. Inserts go through ApiInsertAdapter inside a transaction, and
 * findFirst reads at most one row of the api table into an ApiRecord.
 */
package com.bravano.vvportal.statistic.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class ApiDaoImpl implements ApiDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ApiRecord> __insertionAdapterOfApiRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ApiDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfApiRecord = new ApiInsertAdapter(this, database);
        this.__preparedStmtOfDeleteAll = new ApiDeleteQuery(this, database);
    }

    /**
     * Throws if called on the main thread, unless the database allows main-thread queries. The
     * insert is committed only when setTransactionSuccessful is reached, so if the adapter throws,
     * endTransaction rolls the insert back.
     */
    @Override // com.bravano.vvportal.statistic.db.ApiDao
    public void insert(ApiRecord record) {
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfApiRecord.insert(record);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns null when the api table is empty. Otherwise builds an ApiRecord from the four
     * columns of the first row returned.
     */
    @Override // com.bravano.vvportal.statistic.db.ApiDao
    public ApiRecord findFirst() {
        ApiRecord _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM api LIMIT 1", 0);
        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Indexes are looked up by column name, so a missing column throws
            // IllegalArgumentException instead of reading the wrong field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfStatDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "statDomain");
            int _cursorIndexOfStatSD = CursorUtil.getColumnIndexOrThrow(_cursor, "statSD");
            if (_cursor.moveToFirst()) {
                _result = new ApiRecord(_cursor.getInt(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfTime), _cursor.getString(_cursorIndexOfStatDomain), _cursor.getString(_cursorIndexOfStatSD));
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
