package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

public final class CardRecordDaoImpl implements CardRecordDao {
    private final androidx.room.s __db;
    private final androidx.room.b_2<CardRecord> __insertionAdapterOfCardRecord;

    public CardRecordDaoImpl(androidx.room.s database) {
        this.__db = database;
        this.__insertionAdapterOfCardRecord = new CardRecordInsertAdapter(this, database);
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardRecordDao
    public void insertRecords(CardRecord... records) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfCardRecord.a(records);
            this.__db.k();
        } finally {
            this.__db.e();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.CardRecordDao
    public CardRecord findRecord(int courseId, int userId, int lessonId) {
        CardRecord cardRecord;
        androidx.room.v query = androidx.room.v.a("SELECT * FROM course_card_record WHERE courseId = ? AND userId = ? AND lessonId = ?", 3);
        query.a(1, courseId);
        query.a(2, userId);
        query.a(3, lessonId);
        this.__db.b();
        Cursor cursor = androidx.room.b.b_2.a(this.__db, query, false);
        try {
            int courseIdIndex = androidx.room.b.a_2.a(cursor, "courseId");
            int userIdIndex = androidx.room.b.a_2.a(cursor, "userId");
            int lessonIdIndex = androidx.room.b.a_2.a(cursor, "lessonId");
            int cardIndexIndex = androidx.room.b.a_2.a(cursor, "cardIndex");
            int cardSizeIndex = androidx.room.b.a_2.a(cursor, "cardSize");
            if (cursor.moveToFirst()) {
                cardRecord = new CardRecord(cursor.getInt(courseIdIndex), cursor.getInt(userIdIndex), cursor.getInt(lessonIdIndex), cursor.getInt(cardIndexIndex), cursor.getInt(cardSizeIndex));
            } else {
                cardRecord = null;
            }
            return cardRecord;
        } finally {
            cursor.close();
            query.b();
        }
    }
}
