/*
 * Gives Room the INSERT OR REPLACE statement for course_card_record and binds a CardRecord's five
 * int fields to it by position.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CardRecordInsertAdapter extends EntityInsertionAdapter<CardRecord> {
    CardRecordInsertAdapter(CardRecordDaoImpl cardRecordDaoImpl, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        // A record whose key matches a stored row replaces it, which is how progress is
        // overwritten rather than duplicated.
        return "INSERT OR REPLACE INTO `course_card_record`(`courseId`,`userId`,`lessonId`,`cardIndex`,`cardSize`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CardRecord cardRecord) {
        statement.bindLong(1, cardRecord.courseId);
        statement.bindLong(2, cardRecord.userId);
        statement.bindLong(3, cardRecord.lessonId);
        statement.bindLong(4, cardRecord.cardIndex);
        statement.bindLong(5, cardRecord.cardSize);
    }
}
