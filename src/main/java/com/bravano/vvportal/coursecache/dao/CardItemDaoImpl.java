/*
 * Room data access for card items: a bulk insert that wraps the insertion adapter in one
 * transaction, and two join queries that return full course_card_item rows as CardItem objects.
 * Each query acquires a pooled RoomSQLiteQuery, binds its integer parameters by position, runs it
 * through DBUtil, looks up every column index once by name, builds one CardItem per row, then
 * closes the cursor and releases the query in a finally block. The adapter and both queries share
 * the one RoomDatabase given to the constructor.
 */
package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class CardItemDaoImpl implements CardItemDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insertItems call.
     */
    private final EntityInsertionAdapter<CardItem> __insertionAdapterOfCardItem;

    public CardItemDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCardItem = new CardItemInsertAdapter(this, database);
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardItemDao
    public void insertItems(List<CardItem> itemList) {
        // Room's check that this blocking call does not run in a coroutine context inherited from
        // a suspending transaction; it throws if it does.
        this.__db.assertNotSuspendingTransaction();
        // The whole list is one transaction: if any row fails, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row, so no half batch is kept.
        this.__db.beginTransaction();
        try {
            // Executes INSERT OR REPLACE once per element, so a row that clashes on a key
            // overwrites the stored one; an empty list writes nothing.
            this.__insertionAdapterOfCardItem.insert(itemList);
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs even on failure, and commits only when the success flag above was set.
            this.__db.endTransaction();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardItemDao
    public List<CardItem> findItemsByGroup(int libraryId, int groupId) {
        // The inner join on both libraryId and itemId keeps items from other libraries out, and a
        // group link with no item row yields nothing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT i.* FROM rel_course_item_group AS g  INNER JOIN course_card_item AS i  ON g.libraryId = i.libraryId AND g.itemId = i.itemId  WHERE g.groupId = ? AND g.libraryId = ?", 2);
        // Placeholders follow the SQL text, so groupId binds to 1 even though libraryId is the
        // first parameter; swapping them would quietly query the wrong group.
        query.bindLong(1, groupId);
        query.bindLong(2, libraryId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false);
        try {
            // A column missing from the result throws IllegalArgumentException here, so a schema
            // mismatch fails before any row is read.
            int libraryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "libraryId");
            int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
            int itemNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemName");
            int itemIdentifyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemIdentify");
            int signIdfIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signIdf");
            int positionStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "positionStr");
            int zipUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zipUrl");
            int frontListenStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frontListenStatus");
            int frontRecordTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frontRecordTime");
            int frontListenFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frontListenFile");
            int backListenStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backListenStatus");
            int backRecordTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backRecordTime");
            int backListenFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backListenFile");
            int frontIndex = CursorUtil.getColumnIndexOrThrow(cursor, "front");
            int backIndex = CursorUtil.getColumnIndexOrThrow(cursor, "back");
            int ossPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ossPath");
            // Sized to the row count; with no matching rows the method returns an empty list, not
            // null.
            ArrayList<CardItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Arguments must keep CardItem's constructor order; swapping two int columns such
                // as frontListenStatus and frontRecordTime would still compile but mix up the
                // values.
                items.add(new CardItem(cursor.getInt(libraryIdIndex), cursor.getInt(itemIdIndex), cursor.getString(itemNameIndex), cursor.getString(itemIdentifyIndex), cursor.getString(signIdfIndex), cursor.getString(positionStrIndex), cursor.getString(zipUrlIndex), cursor.getInt(frontListenStatusIndex), cursor.getInt(frontRecordTimeIndex), cursor.getString(frontListenFileIndex), cursor.getInt(backListenStatusIndex), cursor.getInt(backRecordTimeIndex), cursor.getString(backListenFileIndex), cursor.getInt(frontIndex), cursor.getInt(backIndex), cursor.getString(ossPathIndex)));
            }
            return items;
        } finally {
            cursor.close();
            // Hands the query back to Room's pool, so it must not be used after this block.
            query.release();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardItemDao
    public List<CardItem> findCollectedItems(int bookId, int userId) {
        // Lists the items a user collected for a book, newest first by c.time; a collect row with
        // no matching item row is dropped by the inner join.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT i.* FROM course_card_collect AS c  INNER JOIN course_card_item AS i  ON i.itemId = c.itemId AND i.libraryId = c.libraryId  WHERE c.bookId = ? AND c.userId = ? ORDER BY c.time DESC", 2);
        // bookId binds to placeholder 1 and userId to 2, in the same order as the WHERE clause.
        query.bindLong(1, bookId);
        query.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false);
        try {
            int libraryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "libraryId");
            int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
            int itemNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemName");
            int itemIdentifyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemIdentify");
            int signIdfIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signIdf");
            int positionStrIndex = CursorUtil.getColumnIndexOrThrow(cursor, "positionStr");
            int zipUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zipUrl");
            int frontListenStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frontListenStatus");
            int frontRecordTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frontRecordTime");
            int frontListenFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frontListenFile");
            int backListenStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backListenStatus");
            int backRecordTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backRecordTime");
            int backListenFileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backListenFile");
            int frontIndex = CursorUtil.getColumnIndexOrThrow(cursor, "front");
            int backIndex = CursorUtil.getColumnIndexOrThrow(cursor, "back");
            int ossPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ossPath");
            // Uses the same column mapping as findItemsByGroup, so a change to CardItem's columns
            // must be made in both methods and in the insert adapter.
            ArrayList<CardItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(new CardItem(cursor.getInt(libraryIdIndex), cursor.getInt(itemIdIndex), cursor.getString(itemNameIndex), cursor.getString(itemIdentifyIndex), cursor.getString(signIdfIndex), cursor.getString(positionStrIndex), cursor.getString(zipUrlIndex), cursor.getInt(frontListenStatusIndex), cursor.getInt(frontRecordTimeIndex), cursor.getString(frontListenFileIndex), cursor.getInt(backListenStatusIndex), cursor.getInt(backRecordTimeIndex), cursor.getString(backListenFileIndex), cursor.getInt(frontIndex), cursor.getInt(backIndex), cursor.getString(ossPathIndex)));
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
