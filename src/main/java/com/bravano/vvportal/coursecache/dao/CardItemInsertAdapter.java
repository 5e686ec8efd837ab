package com.bravano.vvportal.coursecache.dao;

class CardItemInsertAdapter extends androidx.room.b_2<CardItem> {
    CardItemInsertAdapter(CardItemDaoImpl cardItemDaoImpl, androidx.room.s database) {
        super(database);
    }

    @Override // androidx.room.b_2
    public String c() {
        return "INSERT OR REPLACE INTO `course_card_item`(`libraryId`,`itemId`,`itemName`,`itemIdentify`,`signIdf`,`positionStr`,`zipUrl`,`frontListenStatus`,`frontRecordTime`,`frontListenFile`,`backListenStatus`,`backRecordTime`,`backListenFile`,`front`,`back`,`ossPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, CardItem cardItem) {
        statement.a(1, cardItem.libraryId);
        statement.a(2, cardItem.itemId);
        String itemName = cardItem.itemName;
        if (itemName == null) {
            statement.a(3);
        } else {
            statement.a(3, itemName);
        }
        String itemIdentify = cardItem.itemIdentify;
        if (itemIdentify == null) {
            statement.a(4);
        } else {
            statement.a(4, itemIdentify);
        }
        String signIdf = cardItem.signIdf;
        if (signIdf == null) {
            statement.a(5);
        } else {
            statement.a(5, signIdf);
        }
        String positionStr = cardItem.positionStr;
        if (positionStr == null) {
            statement.a(6);
        } else {
            statement.a(6, positionStr);
        }
        String zipUrl = cardItem.zipUrl;
        if (zipUrl == null) {
            statement.a(7);
        } else {
            statement.a(7, zipUrl);
        }
        statement.a(8, cardItem.frontListenStatus);
        statement.a(9, cardItem.frontRecordTime);
        String frontListenFile = cardItem.frontListenFile;
        if (frontListenFile == null) {
            statement.a(10);
        } else {
            statement.a(10, frontListenFile);
        }
        statement.a(11, cardItem.backListenStatus);
        statement.a(12, cardItem.backRecordTime);
        String backListenFile = cardItem.backListenFile;
        if (backListenFile == null) {
            statement.a(13);
        } else {
            statement.a(13, backListenFile);
        }
        statement.a(14, cardItem.front);
        statement.a(15, cardItem.back);
        String ossPath = cardItem.ossPath;
        if (ossPath == null) {
            statement.a(16);
        } else {
            statement.a(16, ossPath);
        }
    }
}
