/*
 * Room-backed implementation of ClickLinkDao over the click_link table. The constructor builds an
 * insertion adapter and a shared delete statement once, and every later call reuses them. Each
 * write runs in its own transaction. getAll maps every row of a SELECT * cursor back into
 * ReadRecord objects. Every method first asserts that it is not inside a suspending transaction.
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

public final class ClickLinkDaoImpl implements ClickLinkDao {
    private final RoomDatabase database;
    /**
     * Built once per DAO and reused by every insert call.
     */
    private final EntityInsertionAdapter<ReadRecord> insertAdapter;
    /**
     * Holds the compiled DELETE for reuse; each acquire must be paired with a release, or the
     * shared statement cannot be handed out again.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public ClickLinkDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new ClickLinkInsertAdapter(this, database);
        this.deleteAdapter = new ClickLinkDeleteStatement(this, database);
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction begins. The finally block ends the transaction first and
        // then releases the statement, whether the delete succeeded or threw.
        SupportSQLiteStatement __adapter = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            __adapter.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back and the table keeps its
            // rows.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(__adapter);
        }
    }

    @Override
    public void insert(ReadRecord record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the insert back.
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ReadRecord> getAll() {
        // The count of zero means the query takes no bind arguments, since it has no placeholders.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM click_link", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Column indexes are looked up once before the loop rather than for every row. A
            // column missing from the table throws here instead of reading from a wrong index.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
            int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
            // Sized to the cursor's row count, so an empty table returns an empty list rather than
            // null.
            List<ReadRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpOpenAppId;
                _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpUserType;
                _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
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
                final int _tmpLinkId;
                _tmpLinkId = _cursor.getInt(_cursorIndexOfLinkId);
                ReadRecord _item = new ReadRecord(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpBookId, _tmpBookViewNo, _tmpPageNo, _tmpLinkId);
                // The key is not a constructor argument, so it is copied onto the public field
                // after the record is built.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query run even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
