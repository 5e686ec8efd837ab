package com.bravano.vvportal.statistic.db;

class ClickLinkInsertAdapter extends androidx.room.b_2<ReadRecord> {
    final ClickLinkDaoImpl owner;

    ClickLinkInsertAdapter(ClickLinkDaoImpl owner, androidx.room.s database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public void a(b.s.a.f_2 statement, ReadRecord value) {
        statement.a(1, value.id);
        if (value.openAppId == null) {
            statement.a(2);
        } else {
            statement.a(2, value.openAppId);
        }
        statement.a(3, value.userId);
        statement.a(4, value.userType);
        if (value.oldVerName == null) {
            statement.a(5);
        } else {
            statement.a(5, value.oldVerName);
        }
        statement.a(6, value.actTime);
        statement.a(7, value.targetCompanyId);
        statement.a(8, value.bookId);
        statement.a(9, value.bookViewNo);
        statement.a(10, value.pageNo);
        statement.a(11, value.itemType);
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `click_link`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`linkId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }
}
