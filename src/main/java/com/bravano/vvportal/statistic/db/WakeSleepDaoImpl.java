/*
 * Implements wake and sleep record storage on the wake_sleep table through Room. The constructor
 * builds an insertion adapter and a reusable delete statement over one database. Insert and
 * deleteAll each run in a transaction that commits only on success. getAll maps every row back
 * into a WakeSleepRecord.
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

public final class WakeSleepDaoImpl implements WakeSleepDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<WakeSleepRecord> insertAdapter;

    private final SharedSQLiteStatement deleteQuery;

    public WakeSleepDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new WakeSleepInsertAdapter(this, database);
        this.deleteQuery = new WakeSleepDeleteQuery(this, database);
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired after the Room guard, so a rejected call never checks out the shared statement;
        // the finally block returns it.
        SupportSQLiteStatement stmt = this.deleteQuery.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful did not run, endTransaction rolls back, so a failed
            // delete leaves the table as it was.
            this.database.endTransaction();
            this.deleteQuery.release(stmt);
        }
    }

    @Override
    public void insert(WakeSleepRecord wakeSleepRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Because the adapter's SQL uses OR REPLACE, a record whose key is already taken can
            // overwrite that row instead of failing.
            this.insertAdapter.insert(wakeSleepRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<WakeSleepRecord> getAll() {
        // There is no ORDER BY, so SQL does not fix the order of the returned records; an empty
        // table gives an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM wake_sleep", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            // openOrClose is read as an int and passed straight to the constructor.
            int _cursorIndexOfOpenOrClose = CursorUtil.getColumnIndexOrThrow(_cursor, "openOrClose");
            List<WakeSleepRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                WakeSleepRecord _item;
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                int _tmpOpenOrClose = _cursor.getInt(_cursorIndexOfOpenOrClose);
                _item = new WakeSleepRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpOpenOrClose);
                // Set after construction, since the constructor takes no id.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every path, closing the cursor before the query object is released for
            // reuse.
            _cursor.close();
            _statement.release();
        }
    }
}
