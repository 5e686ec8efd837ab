package com.bravano.vvportal.coursecache.dao;

import android.database.Cursor;

public final class CourseCardGroupDaoImpl implements ResourceInfoDao {
    private final androidx.room.s __db;
    private final androidx.room.b_2<CardInfo> __insertionAdapterOfCardInfo;

    public CourseCardGroupDaoImpl(androidx.room.s database) {
        this.__db = database;
        this.__insertionAdapterOfCardInfo = new CourseCardGroupInsertAdapter(this, database);
    }

    @Override // com.bravano.vvportal.coursecache.dao.ResourceInfoDao
    public void saveAll(CardInfo... cardInfos) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfCardInfo.a(cardInfos);
            this.__db.k();
        } finally {
            this.__db.e();
        }
    }

    @Override // com.bravano.vvportal.coursecache.dao.ResourceInfoDao
    public CardInfo findResourceInfo(int groupId, int libraryId) {
        CardInfo cardInfo;
        androidx.room.v query = androidx.room.v.a("SELECT * FROM course_card_group WHERE groupId = ? AND libraryId = ?", 2);
        query.a(1, groupId);
        query.a(2, libraryId);
        this.__db.b();
        Cursor cursor = androidx.room.b.b_2.a(this.__db, query, false);
        try {
            int groupIdIndex = androidx.room.b.a_2.a(cursor, "groupId");
            int groupIdentifyIndex = androidx.room.b.a_2.a(cursor, "groupIdentify");
            int libraryIdIndex = androidx.room.b.a_2.a(cursor, "libraryId");
            int groupNameIndex = androidx.room.b.a_2.a(cursor, "groupName");
            int groupDescIndex = androidx.room.b.a_2.a(cursor, "groupDesc");
            int groupOnlineIndex = androidx.room.b.a_2.a(cursor, "groupOnline");
            int groupDeletedIndex = androidx.room.b.a_2.a(cursor, "groupDeleted");
            int createTimeIndex = androidx.room.b.a_2.a(cursor, "createTime");
            int updateTimeIndex = androidx.room.b.a_2.a(cursor, "updateTime");
            int groupFilterTypeIndex = androidx.room.b.a_2.a(cursor, "groupFilterType");
            int groupCoverUrlIndex = androidx.room.b.a_2.a(cursor, "groupCoverUrl");
            int groupCoverPadXUrlIndex = androidx.room.b.a_2.a(cursor, "groupCoverPadXUrl");
            int groupCoverPadYUrlIndex = androidx.room.b.a_2.a(cursor, "groupCoverPadYUrl");
            int companyIdIndex = androidx.room.b.a_2.a(cursor, "companyId");
            int groupIntroIndex = androidx.room.b.a_2.a(cursor, "groupIntro");
            int groupIntro2Index = androidx.room.b.a_2.a(cursor, "groupIntro2");
            int signIdfIndex = androidx.room.b.a_2.a(cursor, "signIdf");
            int cardIndexZipIndex = androidx.room.b.a_2.a(cursor, "cardIndexZip");
            int cardDetailZipIndex = androidx.room.b.a_2.a(cursor, "cardDetailZip");
            int headerZipIndex = androidx.room.b.a_2.a(cursor, "headerZip");
            int footerZipIndex = androidx.room.b.a_2.a(cursor, "footerZip");
            int ossPathIndex = androidx.room.b.a_2.a(cursor, "ossPath");
            int encryptTypeIndex = androidx.room.b.a_2.a(cursor, "encryptType");
            if (cursor.moveToFirst()) {
                cardInfo = new CardInfo(cursor.getInt(groupIdIndex), cursor.getString(groupIdentifyIndex), cursor.getInt(libraryIdIndex), cursor.getString(groupNameIndex), cursor.getString(groupDescIndex), cursor.getInt(groupOnlineIndex), cursor.getInt(groupDeletedIndex), cursor.getLong(createTimeIndex), cursor.getLong(updateTimeIndex), cursor.getInt(groupFilterTypeIndex), cursor.getString(groupCoverUrlIndex), cursor.getString(groupCoverPadXUrlIndex), cursor.getString(groupCoverPadYUrlIndex), cursor.getInt(companyIdIndex), cursor.getString(groupIntroIndex), cursor.getString(groupIntro2Index), cursor.getString(signIdfIndex), cursor.getString(cardIndexZipIndex), cursor.getString(cardDetailZipIndex), cursor.getString(headerZipIndex), cursor.getString(footerZipIndex), cursor.getString(ossPathIndex), cursor.getInt(encryptTypeIndex));
            } else {
                cardInfo = null;
            }
            return cardInfo;
        } finally {
            cursor.close();
            query.b();
        }
    }
}
