package com.bravano.vvportal.coursecache.dao;

class CourseCardGroupInsertAdapter extends androidx.room.b_2<CardInfo> {
    CourseCardGroupInsertAdapter(CourseCardGroupDaoImpl courseCardGroupDaoImpl, androidx.room.s database) {
        super(database);
    }

    @Override // androidx.room.b_2
    public String c() {
        return "INSERT OR REPLACE INTO `course_card_group`(`groupId`,`groupIdentify`,`libraryId`,`groupName`,`groupDesc`,`groupOnline`,`groupDeleted`,`createTime`,`updateTime`,`groupFilterType`,`groupCoverUrl`,`groupCoverPadXUrl`,`groupCoverPadYUrl`,`companyId`,`groupIntro`,`groupIntro2`,`signIdf`,`cardIndexZip`,`cardDetailZip`,`headerZip`,`footerZip`,`ossPath`,`encryptType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, CardInfo cardInfo) {
        statement.a(1, cardInfo.groupId);
        String groupIdentify = cardInfo.groupIdentify;
        if (groupIdentify == null) {
            statement.a(2);
        } else {
            statement.a(2, groupIdentify);
        }
        statement.a(3, cardInfo.libraryId);
        String groupName = cardInfo.groupName;
        if (groupName == null) {
            statement.a(4);
        } else {
            statement.a(4, groupName);
        }
        String groupDesc = cardInfo.groupDesc;
        if (groupDesc == null) {
            statement.a(5);
        } else {
            statement.a(5, groupDesc);
        }
        statement.a(6, cardInfo.groupOnline);
        statement.a(7, cardInfo.groupDeleted);
        statement.a(8, cardInfo.createTime);
        statement.a(9, cardInfo.updateTime);
        statement.a(10, cardInfo.groupFilterType);
        String groupCoverUrl = cardInfo.groupCoverUrl;
        if (groupCoverUrl == null) {
            statement.a(11);
        } else {
            statement.a(11, groupCoverUrl);
        }
        String groupCoverPadXUrl = cardInfo.groupCoverPadXUrl;
        if (groupCoverPadXUrl == null) {
            statement.a(12);
        } else {
            statement.a(12, groupCoverPadXUrl);
        }
        String groupCoverPadYUrl = cardInfo.groupCoverPadYUrl;
        if (groupCoverPadYUrl == null) {
            statement.a(13);
        } else {
            statement.a(13, groupCoverPadYUrl);
        }
        statement.a(14, cardInfo.companyId);
        String groupIntro = cardInfo.groupIntro;
        if (groupIntro == null) {
            statement.a(15);
        } else {
            statement.a(15, groupIntro);
        }
        String groupIntro2 = cardInfo.groupIntro2;
        if (groupIntro2 == null) {
            statement.a(16);
        } else {
            statement.a(16, groupIntro2);
        }
        String signIdf = cardInfo.signIdf;
        if (signIdf == null) {
            statement.a(17);
        } else {
            statement.a(17, signIdf);
        }
        String cardIndexZip = cardInfo.cardIndexZip;
        if (cardIndexZip == null) {
            statement.a(18);
        } else {
            statement.a(18, cardIndexZip);
        }
        String cardDetailZip = cardInfo.cardDetailZip;
        if (cardDetailZip == null) {
            statement.a(19);
        } else {
            statement.a(19, cardDetailZip);
        }
        String headerZip = cardInfo.headerZip;
        if (headerZip == null) {
            statement.a(20);
        } else {
            statement.a(20, headerZip);
        }
        String footerZip = cardInfo.footerZip;
        if (footerZip == null) {
            statement.a(21);
        } else {
            statement.a(21, footerZip);
        }
        String ossPath = cardInfo.ossPath;
        if (ossPath == null) {
            statement.a(22);
        } else {
            statement.a(22, ossPath);
        }
        statement.a(23, cardInfo.encryptType);
    }
}
