/*
 * Room data access for course_card_record: insertRecords writes any number of records in one
 * transaction through CardRecordInsertAdapter, and findRecord reads at most one row matching
 * course, user and lesson. Both share the RoomDatabase from the constructor, and the query
 * releases its cursor and pooled statement in a finally block.
 */
package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class CardRecordDaoImpl implements CardRecordDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CardRecord> __insertionAdapterOfCardRecord;

    public CardRecordDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCardRecord = new CardRecordInsertAdapter(this, database);
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardRecordDao
    public void insertRecords(CardRecord... records) {
        this.__db.assertNotSuspendingTransaction();
        // Every record in the varargs is committed together or rolled back together; calling with
        // no arguments commits an empty transaction.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCardRecord.insert(records);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardRecordDao
    public CardRecord findRecord(int courseId, int userId, int lessonId) {
        CardRecord cardRecord;
        // The three placeholders bind courseId, userId and lessonId in that order, matching both
        // the parameters and the SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM course_card_record WHERE courseId = ? AND userId = ? AND lessonId = ?", 3);
        query.bindLong(1, courseId);
        query.bindLong(2, userId);
        query.bindLong(3, lessonId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false);
        try {
            int courseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "courseId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int lessonIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lessonId");
            int cardIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cardIndex");
            int cardSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cardSize");
            // Only the first row is read; when nothing matches, the method returns null, so
            // callers must handle a missing record.
            if (cursor.moveToFirst()) {
                cardRecord = new CardRecord(cursor.getInt(courseIdIndex), cursor.getInt(userIdIndex), cursor.getInt(lessonIdIndex), cursor.getInt(cardIndexIndex), cursor.getInt(cardSizeIndex));
            } else {
                cardRecord = null;
            }
            return cardRecord;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
