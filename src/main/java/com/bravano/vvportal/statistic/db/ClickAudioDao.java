/*
 * Implements ClickAudioStore over the click_audio table with Room's low-level API. insert passes
 * the record to a ClickAudioInsertion adapter, and clear runs a shared DELETE. Each write is
 * wrapped in its own transaction, so a failure leaves the table unchanged. getAll queries every
 * row and rebuilds ClickAudioRecord objects in cursor order, with the row's _id copied on after
 * construction.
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

public final class ClickAudioDao implements ClickAudioStore {

    private final RoomDatabase __db;
    /**
     * Adapter created once in the constructor; insert reuses it for every record.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public ClickAudioDao(RoomDatabase __db) {
        this.__db = __db;
        insertionAdapter = new ClickAudioInsertion(this, __db);
        deleteAllStatement = new ClickAudioDeleteQuery(this, __db);
    }

    @Override
    public void insert(ClickAudioRecord ar) {
        // Throws if called from a coroutine context inherited from a suspending Room transaction,
        // where this blocking transaction must not start.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls back.
            insertionAdapter.insert(ar);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ClickAudioRecord> getAll() {
        // No arguments are bound, so the pooled query is acquired with a count of 0 and released
        // in finally.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM click_audio", 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, so it reads straight from the
        // database and must stay open until the loop ends.
        Cursor cursor = DBUtil.query(__db, statement, false);
        List<ClickAudioRecord> result;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int openAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openAppId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int userTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            int oldVerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "oldVerName");
            int actTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actTime");
            int targetCompanyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetCompanyId");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
            int bookViewNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookViewNo");
            int pageNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageNo");
            int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaId");
            int itemTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
            // Capacity comes from the row count; an empty table gives an empty list rather than
            // null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String openAppId = cursor.getString(openAppIdIndex);
                int userId = cursor.getInt(userIdIndex);
                int userType = cursor.getInt(userTypeIndex);
                String oldVerName = cursor.getString(oldVerNameIndex);
                long actTime = cursor.getLong(actTimeIndex);
                int targetCompanyId = cursor.getInt(targetCompanyIdIndex);
                int bookId = cursor.getInt(bookIdIndex);
                // bookViewNo is read as a long while the other ids and counts are ints, matching
                // the local types passed to the constructor.
                long bookViewNo = cursor.getLong(bookViewNoIndex);
                int pageNo = cursor.getInt(pageNoIndex);
                int mediaId = cursor.getInt(mediaIdIndex);
                int itemType = cursor.getInt(itemTypeIndex);
                ClickAudioRecord record = new ClickAudioRecord(openAppId, userId, userType, oldVerName, actTime,
                        targetCompanyId, bookId, bookViewNo, pageNo, mediaId, itemType);
                // The constructor has no id parameter, so the stored _id is assigned here and
                // callers get back the key the row has.
                record.id = cursor.getInt(idIndex);
                result.add(record);
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed and the query
            // returned to its pool.
            cursor.close();
            statement.release();
        }
        return result;
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Taken from the shared statement before the transaction begins and released after it
        // ends, even on failure.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

}
