/*
 * Implements SetTokenStore on the set_token table with Room's low-level API. insert and clear each
 * wrap a single write in a transaction, using an adapter and a shared DELETE built once in the
 * constructor. getAll reads all rows and turns each into a SetTokenRecord. ntk is the only column
 * beyond the common record fields, and _id is set after construction.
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

public final class SetTokenDao implements SetTokenStore {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public SetTokenDao(RoomDatabase __db) {
        this.__db = __db;
        insertionAdapter = new SetTokenInsertion(this, __db);
        deleteAllStatement = new SetTokenDeleteQuery(this, __db);
    }

    @Override
    public void insert(SetTokenRecord ar) {
        // Throws when called from a coroutine context inherited from a suspending Room
        // transaction, so this blocking one is never nested there.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapter.insert(ar);
            // Only reached after a successful insert; otherwise endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SetTokenRecord> getAll() {
        // Pooled query with zero arguments, returned to the pool in finally.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM set_token", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false);
        List<SetTokenRecord> result;
        try {
            // Missing columns throw here, before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int openAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openAppId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int userTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            int oldVerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "oldVerName");
            int actTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actTime");
            int ntkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ntk");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String openAppId = cursor.getString(openAppIdIndex);
                int userId = cursor.getInt(userIdIndex);
                int userType = cursor.getInt(userTypeIndex);
                String oldVerName = cursor.getString(oldVerNameIndex);
                long actTime = cursor.getLong(actTimeIndex);
                int ntk = cursor.getInt(ntkIndex);
                // SetTokenRecord takes oldVerName and actTime before userType, unlike the read
                // order above.
                SetTokenRecord record = new SetTokenRecord(openAppId, userId, oldVerName, actTime, userType, ntk);
                // The key is not a constructor argument, so it is set afterwards.
                record.id = cursor.getInt(idIndex);
                result.add(record);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return result;
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Held from before the transaction until after it ends, then released even if the delete
        // throws.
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
