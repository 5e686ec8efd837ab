/*
 * Gives Room the INSERT OR REPLACE statement for course_card_group and binds one CardInfo's
 * twenty-three fields to it. Room prepares the statement once and calls bind for each entity, so
 * every placeholder must be set on every call. Nullable strings are stored as SQL NULL, numbers
 * with bindLong.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CourseCardGroupInsertAdapter extends EntityInsertionAdapter<CardInfo> {
    CourseCardGroupInsertAdapter(CourseCardGroupDaoImpl courseCardGroupDaoImpl, RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public String createQuery() {
        // Placeholder n is the nth listed column, from groupId at 1 to encryptType at 23; adding a
        // column means adding a placeholder and a matching bind call at the same index.
        return "INSERT OR REPLACE INTO `course_card_group`(`groupId`,`groupIdentify`,`libraryId`,`groupName`,`groupDesc`,`groupOnline`,`groupDeleted`,`createTime`,`updateTime`,`groupFilterType`,`groupCoverUrl`,`groupCoverPadXUrl`,`groupCoverPadYUrl`,`companyId`,`groupIntro`,`groupIntro2`,`signIdf`,`cardIndexZip`,`cardDetailZip`,`headerZip`,`footerZip`,`ossPath`,`encryptType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CardInfo cardInfo) {
        // groupId and libraryId at indices 1 and 3 are the values findResourceInfo later matches
        // on.
        statement.bindLong(1, cardInfo.groupId);
        String groupIdentify = cardInfo.groupIdentify;
        // Android's bindString throws on null, so a null string is written as SQL NULL instead.
        if (groupIdentify == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, groupIdentify);
        }
        statement.bindLong(3, cardInfo.libraryId);
        String groupName = cardInfo.groupName;
        if (groupName == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, groupName);
        }
        String groupDesc = cardInfo.groupDesc;
        if (groupDesc == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, groupDesc);
        }
        // Int flags are widened to long by bindLong without loss.
        statement.bindLong(6, cardInfo.groupOnline);
        statement.bindLong(7, cardInfo.groupDeleted);
        // createTime and updateTime go through bindLong and are read back with getLong, so their
        // full range survives.
        statement.bindLong(8, cardInfo.createTime);
        statement.bindLong(9, cardInfo.updateTime);
        statement.bindLong(10, cardInfo.groupFilterType);
        String groupCoverUrl = cardInfo.groupCoverUrl;
        if (groupCoverUrl == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, groupCoverUrl);
        }
        String groupCoverPadXUrl = cardInfo.groupCoverPadXUrl;
        if (groupCoverPadXUrl == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, groupCoverPadXUrl);
        }
        String groupCoverPadYUrl = cardInfo.groupCoverPadYUrl;
        if (groupCoverPadYUrl == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, groupCoverPadYUrl);
        }
        statement.bindLong(14, cardInfo.companyId);
        String groupIntro = cardInfo.groupIntro;
        if (groupIntro == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, groupIntro);
        }
        String groupIntro2 = cardInfo.groupIntro2;
        if (groupIntro2 == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, groupIntro2);
        }
        String signIdf = cardInfo.signIdf;
        if (signIdf == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, signIdf);
        }
        String cardIndexZip = cardInfo.cardIndexZip;
        if (cardIndexZip == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, cardIndexZip);
        }
        String cardDetailZip = cardInfo.cardDetailZip;
        if (cardDetailZip == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, cardDetailZip);
        }
        String headerZip = cardInfo.headerZip;
        if (headerZip == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, headerZip);
        }
        String footerZip = cardInfo.footerZip;
        if (footerZip == null) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, footerZip);
        }
        String ossPath = cardInfo.ossPath;
        if (ossPath == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, ossPath);
        }
        // encryptType is the last placeholder, 23.
        statement.bindLong(23, cardInfo.encryptType);
    }
}
