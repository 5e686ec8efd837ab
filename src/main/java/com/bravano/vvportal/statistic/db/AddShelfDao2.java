/*
 * Stores, lists and wipes add_shelf rows for AddShelfDao using Room's low-level API. The
 * constructor binds two helpers to the same database: an insertion adapter that insert hands each
 * record to, and a shared DELETE statement reused by deleteAll. Each write runs inside its own
 * transaction. findAll runs a plain SELECT and maps every row back into an AddShelfRecord, copying
 * _id on after construction.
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

public final class AddShelfDao2 implements AddShelfDao {

    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insert call to bind the record and execute
     * the statement.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * One compiled DELETE shared across calls; each use must acquire it and hand it back with
     * release.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public AddShelfDao2(RoomDatabase __db) {
        this.__db = __db;
        insertionAdapter = new AddShelfInsertAdapter(this, __db);
        deleteAllStatement = new AddShelfDeleteQuery(this, __db);
    }

    @Override
    public void insert(AddShelfRecord ar) {
        // Throws if this blocking call is made from a coroutine context inherited from a
        // suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapter.insert(ar);
            // Reached only if insert returned; if it threw, endTransaction below rolls the write
            // back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AddShelfRecord> findAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM add_shelf", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false);
        List<AddShelfRecord> result;
        try {
            // Columns are resolved by name once before the loop; a missing column throws instead
            // of reading wrong data.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int openAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openAppId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int userTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            int oldVerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "oldVerName");
            int actTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actTime");
            int bookTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookType");
            int tctIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tct");
            int targetCompanyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetCompanyId");
            int targetTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetType");
            int targetIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetId");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String openAppId = cursor.getString(openAppIdIndex);
                int userId = cursor.getInt(userIdIndex);
                int userType = cursor.getInt(userTypeIndex);
                String oldVerName = cursor.getString(oldVerNameIndex);
                long actTime = cursor.getLong(actTimeIndex);
                int bookType = cursor.getInt(bookTypeIndex);
                int tct = cursor.getInt(tctIndex);
                int targetCompanyId = cursor.getInt(targetCompanyIdIndex);
                int targetType = cursor.getInt(targetTypeIndex);
                int targetId = cursor.getInt(targetIdIndex);
                // Arguments follow the constructor's order, not the read order: the target fields
                // come before bookType and tct, so keep both lists in step when columns change.
                AddShelfRecord record = new AddShelfRecord(openAppId, userId, userType, oldVerName, actTime,
                        targetCompanyId, targetType, targetId, bookType, tct);
                // _id is not a constructor argument, so it is set on the record afterwards.
                record.id = cursor.getInt(idIndex);
                result.add(record);
            }
        } finally {
            // Runs even if a column lookup throws, so the cursor is always closed and the pooled
            // query handed back.
            cursor.close();
            statement.release();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released only after it ends, so this call holds the
        // compiled DELETE for its whole run.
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
