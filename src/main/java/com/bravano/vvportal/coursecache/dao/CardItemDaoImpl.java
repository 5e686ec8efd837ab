package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class CardItemDaoImpl implements CardItemDao {
    private final androidx.room.s __db;
    private final androidx.room.b_2<CardItem> __insertionAdapterOfCardItem;

    public CardItemDaoImpl(androidx.room.s database) {
        this.__db = database;
        this.__insertionAdapterOfCardItem = new CardItemInsertAdapter(this, database);
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardItemDao
    public void insertItems(List<CardItem> itemList) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfCardItem.a(itemList);
            this.__db.k();
        } finally {
            this.__db.e();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardItemDao
    public List<CardItem> findItemsByGroup(int libraryId, int groupId) {
        androidx.room.v query = androidx.room.v.a("SELECT i.* FROM rel_course_item_group AS g  INNER JOIN course_card_item AS i  ON g.libraryId = i.libraryId AND g.itemId = i.itemId  WHERE g.groupId = ? AND g.libraryId = ?", 2);
        query.a(1, groupId);
        query.a(2, libraryId);
        this.__db.b();
        Cursor cursor = androidx.room.b.b_2.a(this.__db, query, false);
        try {
            int libraryIdIndex = androidx.room.b.a_2.a(cursor, "libraryId");
            int itemIdIndex = androidx.room.b.a_2.a(cursor, "itemId");
            int itemNameIndex = androidx.room.b.a_2.a(cursor, "itemName");
            int itemIdentifyIndex = androidx.room.b.a_2.a(cursor, "itemIdentify");
            int signIdfIndex = androidx.room.b.a_2.a(cursor, "signIdf");
            int positionStrIndex = androidx.room.b.a_2.a(cursor, "positionStr");
            int zipUrlIndex = androidx.room.b.a_2.a(cursor, "zipUrl");
            int frontListenStatusIndex = androidx.room.b.a_2.a(cursor, "frontListenStatus");
            int frontRecordTimeIndex = androidx.room.b.a_2.a(cursor, "frontRecordTime");
            int frontListenFileIndex = androidx.room.b.a_2.a(cursor, "frontListenFile");
            int backListenStatusIndex = androidx.room.b.a_2.a(cursor, "backListenStatus");
            int backRecordTimeIndex = androidx.room.b.a_2.a(cursor, "backRecordTime");
            int backListenFileIndex = androidx.room.b.a_2.a(cursor, "backListenFile");
            int frontIndex = androidx.room.b.a_2.a(cursor, "front");
            int backIndex = androidx.room.b.a_2.a(cursor, "back");
            int ossPathIndex = androidx.room.b.a_2.a(cursor, "ossPath");
            ArrayList<CardItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(new CardItem(cursor.getInt(libraryIdIndex), cursor.getInt(itemIdIndex), cursor.getString(itemNameIndex), cursor.getString(itemIdentifyIndex), cursor.getString(signIdfIndex), cursor.getString(positionStrIndex), cursor.getString(zipUrlIndex), cursor.getInt(frontListenStatusIndex), cursor.getInt(frontRecordTimeIndex), cursor.getString(frontListenFileIndex), cursor.getInt(backListenStatusIndex), cursor.getInt(backRecordTimeIndex), cursor.getString(backListenFileIndex), cursor.getInt(frontIndex), cursor.getInt(backIndex), cursor.getString(ossPathIndex)));
            }
            return items;
        } finally {
            cursor.close();
            query.b();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardItemDao
    public List<CardItem> findCollectedItems(int bookId, int userId) {
        androidx.room.v query = androidx.room.v.a("SELECT i.* FROM course_card_collect AS c  INNER JOIN course_card_item AS i  ON i.itemId = c.itemId AND i.libraryId = c.libraryId  WHERE c.bookId = ? AND c.userId = ? ORDER BY c.time DESC", 2);
        query.a(1, bookId);
        query.a(2, userId);
        this.__db.b();
        Cursor cursor = androidx.room.b.b_2.a(this.__db, query, false);
        try {
            int libraryIdIndex = androidx.room.b.a_2.a(cursor, "libraryId");
            int itemIdIndex = androidx.room.b.a_2.a(cursor, "itemId");
            int itemNameIndex = androidx.room.b.a_2.a(cursor, "itemName");
            int itemIdentifyIndex = androidx.room.b.a_2.a(cursor, "itemIdentify");
            int signIdfIndex = androidx.room.b.a_2.a(cursor, "signIdf");
            int positionStrIndex = androidx.room.b.a_2.a(cursor, "positionStr");
            int zipUrlIndex = androidx.room.b.a_2.a(cursor, "zipUrl");
            int frontListenStatusIndex = androidx.room.b.a_2.a(cursor, "frontListenStatus");
            int frontRecordTimeIndex = androidx.room.b.a_2.a(cursor, "frontRecordTime");
            int frontListenFileIndex = androidx.room.b.a_2.a(cursor, "frontListenFile");
            int backListenStatusIndex = androidx.room.b.a_2.a(cursor, "backListenStatus");
            int backRecordTimeIndex = androidx.room.b.a_2.a(cursor, "backRecordTime");
            int backListenFileIndex = androidx.room.b.a_2.a(cursor, "backListenFile");
            int frontIndex = androidx.room.b.a_2.a(cursor, "front");
            int backIndex = androidx.room.b.a_2.a(cursor, "back");
            int ossPathIndex = androidx.room.b.a_2.a(cursor, "ossPath");
            ArrayList<CardItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(new CardItem(cursor.getInt(libraryIdIndex), cursor.getInt(itemIdIndex), cursor.getString(itemNameIndex), cursor.getString(itemIdentifyIndex), cursor.getString(signIdfIndex), cursor.getString(positionStrIndex), cursor.getString(zipUrlIndex), cursor.getInt(frontListenStatusIndex), cursor.getInt(frontRecordTimeIndex), cursor.getString(frontListenFileIndex), cursor.getInt(backListenStatusIndex), cursor.getInt(backRecordTimeIndex), cursor.getString(backListenFileIndex), cursor.getInt(frontIndex), cursor.getInt(backIndex), cursor.getString(ossPathIndex)));
            }
            return items;
        } finally {
            cursor.close();
            query.b();
        }
    }
}
