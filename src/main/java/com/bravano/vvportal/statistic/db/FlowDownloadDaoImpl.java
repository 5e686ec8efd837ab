/*
 * Implements the flow download contract on the flow_download table through Room. The constructor
 * builds an insertion adapter and a reusable delete statement, both bound to the same database
 * handle. Writes run inside a transaction that commits only when setTransactionSuccessful is
 * reached, so a failing insert or delete is rolled back. The summary query binds a time cutoff,
 * groups the matching rows, and maps each group into a FlowDownloadSummary whose size is the
 * summed file size.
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

public final class FlowDownloadDaoImpl implements FlowDownloadDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<ViewerRecord> insertAdapter;

    private final SharedSQLiteStatement deleteQuery;

    /**
     * Both helpers receive this same database, so inserts, deletes and reads all act on one store.
     */
    public FlowDownloadDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new FlowDownloadInsertAdapter(this, database);
        this.deleteQuery = new FlowDownloadDeleteQuery(this, database);
    }

    @Override
    public void deleteAll() {
        // Room's guard against calling this blocking method from inside a suspending transaction;
        // it runs before the shared statement is acquired, so a rejected call never checks it out.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteQuery.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // If executeUpdateDelete throws, this is skipped and endTransaction rolls the delete
            // back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Runs after endTransaction on both paths and hands the compiled statement back to the
            // shared slot for the next deleteAll.
            this.deleteQuery.release(stmt);
        }
    }

    @Override
    public void insert(ViewerRecord flowDownloadRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes the insert inside this transaction, so a failure
            // leaves no partial write.
            this.insertAdapter.insert(flowDownloadRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<FlowDownloadSummary> findSummaryBefore(long actTime) {
        // The comparison is strict, so a row whose actTime equals the cutoff is left out. Rows are
        // grouped by bookId, userId and flowLogType, and size sums bookFileSize per group. The
        // other columns of a group come from one of its rows, as SQLite does for bare columns.
        // Example: two rows for book 5, user 7, type 1 with sizes 100 and 250, both earlier than
        // the cutoff, give one summary with size 350.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT *, SUM(bookFileSize) AS size FROM flow_download WHERE actTime < ? GROUP BY bookId, userId, flowLogType", 1);
        _statement.bindLong(1, actTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Each lookup throws when the column is absent, so the result set must keep the _id
            // column and the size alias.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            int _cursorIndexOfBookFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookFileType");
            int _cursorIndexOfBookFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "bookFileSize");
            int _cursorIndexOfBookMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookMediaId");
            int _cursorIndexOfBookItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookItemType");
            int _cursorIndexOfFlowLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "flowLogType");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            // Presized to the row count; when nothing matches, an empty list is returned, never
            // null.
            List<FlowDownloadSummary> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FlowDownloadSummary _item;
                String _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
                int _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                int _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
                String _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
                long _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
                int _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
                int _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                int _tmpBookFileType = _cursor.getInt(_cursorIndexOfBookFileType);
                long _tmpBookFileSize = _cursor.getLong(_cursorIndexOfBookFileSize);
                int _tmpBookMediaId = _cursor.getInt(_cursorIndexOfBookMediaId);
                int _tmpBookItemType = _cursor.getInt(_cursorIndexOfBookItemType);
                int _tmpFlowLogType = _cursor.getInt(_cursorIndexOfFlowLogType);
                long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item = new FlowDownloadSummary(_tmpOpenAppId, _tmpUserId, _tmpUserType, _tmpOldVerName, _tmpActTime, _tmpTargetCompanyId, _tmpBookId, _tmpBookFileType, _tmpBookFileSize, _tmpBookMediaId, _tmpBookItemType, _tmpFlowLogType, _tmpSize);
                // The id is not a constructor argument, so it is set after construction from the
                // row chosen for the group.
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
