/*
 * Reads and writes the open_close_book table through Room's low-level API, implementing ShelfDao
 * with ShelfRecord as the row type. The constructor builds an OpenCloseBookInsertion for insert
 * and a shared DELETE for deleteAll, both tied to the one database passed in. Each write runs in
 * its own transaction. findAll maps all fifteen columns of each row back into a ShelfRecord,
 * restoring _id separately because the constructor does not take it.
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

public final class OpenCloseBookDao implements ShelfDao {

    private final RoomDatabase __db;
    /**
     * Shared by all insert calls on this DAO; it binds ShelfRecord fields to the open_close_book
     * insert.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Reused across deleteAll calls; acquire and release stay paired so the next call can reuse
     * the one compiled statement.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public OpenCloseBookDao(RoomDatabase __db) {
        this.__db = __db;
        insertionAdapter = new OpenCloseBookInsertion(this, __db);
        deleteAllStatement = new OpenCloseBookDeleteQuery(this, __db);
    }

    @Override
    public void insert(ShelfRecord ar) {
        // Throws if called from a coroutine context inherited from a suspending Room transaction,
        // keeping this blocking transaction out of one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapter.insert(ar);
            // Skipped when the insert throws, so endTransaction then rolls back instead of
            // committing.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ShelfRecord> findAll() {
        // Acquires a pooled query with no bind arguments; it is released in the finally block
        // below.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM open_close_book", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false);
        List<ShelfRecord> result;
        try {
            // Each index is looked up by column name once before the loop; a renamed or missing
            // column throws rather than shifting values into the wrong fields.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int openAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openAppId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int userTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            int oldVerNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "oldVerName");
            int actTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actTime");
            int targetCompanyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "targetCompanyId");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
            int actionPageNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "actionPageNo");
            int bookViewNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookViewNo");
            int isPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isPurchase");
            int openOrCloseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "openOrClose");
            int botIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bot");
            int ttIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tt");
            int tctIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tct");
            // Sized from the row count; an empty table returns an empty list.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String openAppId = cursor.getString(openAppIdIndex);
                int userId = cursor.getInt(userIdIndex);
                int userType = cursor.getInt(userTypeIndex);
                String oldVerName = cursor.getString(oldVerNameIndex);
                long actTime = cursor.getLong(actTimeIndex);
                int targetCompanyId = cursor.getInt(targetCompanyIdIndex);
                int bookId = cursor.getInt(bookIdIndex);
                int actionPageNo = cursor.getInt(actionPageNoIndex);
                // bookViewNo is the only column besides actTime read as a long; the rest are ints
                // or strings.
                long bookViewNo = cursor.getLong(bookViewNoIndex);
                int isPurchase = cursor.getInt(isPurchaseIndex);
                int openOrClose = cursor.getInt(openOrCloseIndex);
                int bot = cursor.getInt(botIndex);
                int tt = cursor.getInt(ttIndex);
                int tct = cursor.getInt(tctIndex);
                // Arguments go in the constructor's order, which here matches the column order;
                // keep them aligned when columns are added.
                ShelfRecord record = new ShelfRecord(openAppId, userId, userType, oldVerName, actTime,
                        targetCompanyId, bookId, actionPageNo, bookViewNo, isPurchase, openOrClose, bot, tt, tct);
                // _id is not a constructor argument, so the stored key is copied onto the record
                // afterwards.
                record.id = cursor.getInt(idIndex);
                result.add(record);
            }
        } finally {
            // Runs on success and failure alike, closing the cursor and returning the query to its
            // pool.
            cursor.close();
            statement.release();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction, so the statement is
        // given back even when the delete fails.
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
