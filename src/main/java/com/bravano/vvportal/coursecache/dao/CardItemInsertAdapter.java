/*
 * Supplies Room with the INSERT OR REPLACE statement for course_card_item and binds one CardItem's
 * sixteen fields into it. EntityInsertionAdapter prepares the statement once, then calls bind for
 * each entity before executing it, so bind must fill every placeholder each time.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CardItemInsertAdapter extends EntityInsertionAdapter<CardItem> {
    CardItemInsertAdapter(CardItemDaoImpl cardItemDaoImpl, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        // Placeholder n stands for the nth column listed here, so bind must use the same 1 to 16
        // numbering; a new column needs a matching placeholder and bind call.
        return "INSERT OR REPLACE INTO `course_card_item`(`libraryId`,`itemId`,`itemName`,`itemIdentify`,`signIdf`,`positionStr`,`zipUrl`,`frontListenStatus`,`frontRecordTime`,`frontListenFile`,`backListenStatus`,`backRecordTime`,`backListenFile`,`front`,`back`,`ossPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CardItem cardItem) {
        // Int fields are bound with bindLong, which widens them without loss.
        statement.bindLong(1, cardItem.libraryId);
        statement.bindLong(2, cardItem.itemId);
        String itemName = cardItem.itemName;
        // Android's bindString rejects null, so each nullable String is checked and stored as SQL
        // NULL instead.
        if (itemName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, itemName);
        }
        String itemIdentify = cardItem.itemIdentify;
        if (itemIdentify == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, itemIdentify);
        }
        String signIdf = cardItem.signIdf;
        if (signIdf == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, signIdf);
        }
        String positionStr = cardItem.positionStr;
        if (positionStr == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, positionStr);
        }
        String zipUrl = cardItem.zipUrl;
        if (zipUrl == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, zipUrl);
        }
        statement.bindLong(8, cardItem.frontListenStatus);
        statement.bindLong(9, cardItem.frontRecordTime);
        String frontListenFile = cardItem.frontListenFile;
        if (frontListenFile == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, frontListenFile);
        }
        statement.bindLong(11, cardItem.backListenStatus);
        statement.bindLong(12, cardItem.backRecordTime);
        String backListenFile = cardItem.backListenFile;
        if (backListenFile == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, backListenFile);
        }
        statement.bindLong(14, cardItem.front);
        statement.bindLong(15, cardItem.back);
        // ossPath is the last of the sixteen columns, so it takes index 16.
        String ossPath = cardItem.ossPath;
        if (ossPath == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, ossPath);
        }
    }
}
