/*
 * Room data access over course_card_group, typed as ResourceInfoDao and storing CardInfo rows.
 * saveAll writes any number of CardInfo objects in one transaction through
 * CourseCardGroupInsertAdapter, and findResourceInfo returns the single row for a group in a
 * library, or null. Both use the RoomDatabase given to the constructor, and the query closes its
 * cursor and releases its pooled statement in finally.
 */
package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Implements ResourceInfoDao even though it reads and writes the course_card_group table.
 */
public final class CourseCardGroupDaoImpl implements ResourceInfoDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CardInfo> __insertionAdapterOfCardInfo;

    public CourseCardGroupDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCardInfo = new CourseCardGroupInsertAdapter(this, database);
    }

    @Override // com.bravano.vvportal.coursecache.dao.ResourceInfoDao
    public void saveAll(CardInfo... cardInfos) {
        // Room's check against running this blocking call in a coroutine context inherited from a
        // suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // All given rows are committed together; if one insert throws, endTransaction rolls back
        // the rest.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCardInfo.insert(cardInfos);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.ResourceInfoDao
    public CardInfo findResourceInfo(int groupId, int libraryId) {
        CardInfo cardInfo;
        // Matches on both groupId and libraryId, so the same groupId in another library is a
        // different row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM course_card_group WHERE groupId = ? AND libraryId = ?", 2);
        // groupId binds to placeholder 1 and libraryId to 2, matching both the SQL and the
        // parameter order.
        query.bindLong(1, groupId);
        query.bindLong(2, libraryId);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false);
        try {
            // All twenty-three column indices are looked up by name once; a missing column throws
            // IllegalArgumentException.
            int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            int groupIdentifyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupIdentify");
            int libraryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "libraryId");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int groupDescIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupDesc");
            int groupOnlineIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupOnline");
            int groupDeletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupDeleted");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            int groupFilterTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupFilterType");
            int groupCoverUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupCoverUrl");
            int groupCoverPadXUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupCoverPadXUrl");
            int groupCoverPadYUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupCoverPadYUrl");
            int companyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
            int groupIntroIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupIntro");
            int groupIntro2Index = CursorUtil.getColumnIndexOrThrow(cursor, "groupIntro2");
            int signIdfIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signIdf");
            int cardIndexZipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cardIndexZip");
            int cardDetailZipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cardDetailZip");
            int headerZipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "headerZip");
            int footerZipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "footerZip");
            int ossPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ossPath");
            int encryptTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encryptType");
            // Only the first row is mapped; with no match the method returns null.
            if (cursor.moveToFirst()) {
                // createTime and updateTime are read with getLong and the other numbers with
                // getInt; the arguments must follow CardInfo's constructor order, since swapping
                // two String columns would compile but mix up the data.
                cardInfo = new CardInfo(cursor.getInt(groupIdIndex), cursor.getString(groupIdentifyIndex), cursor.getInt(libraryIdIndex), cursor.getString(groupNameIndex), cursor.getString(groupDescIndex), cursor.getInt(groupOnlineIndex), cursor.getInt(groupDeletedIndex), cursor.getLong(createTimeIndex), cursor.getLong(updateTimeIndex), cursor.getInt(groupFilterTypeIndex), cursor.getString(groupCoverUrlIndex), cursor.getString(groupCoverPadXUrlIndex), cursor.getString(groupCoverPadYUrlIndex), cursor.getInt(companyIdIndex), cursor.getString(groupIntroIndex), cursor.getString(groupIntro2Index), cursor.getString(signIdfIndex), cursor.getString(cardIndexZipIndex), cursor.getString(cardDetailZipIndex), cursor.getString(headerZipIndex), cursor.getString(footerZipIndex), cursor.getString(ossPathIndex), cursor.getInt(encryptTypeIndex));
            } else {
                cardInfo = null;
            }
            return cardInfo;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
