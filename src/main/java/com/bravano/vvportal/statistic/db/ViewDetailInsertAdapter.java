package com.bravano.vvportal.statistic.db;

class ViewDetailInsertAdapter extends androidx.room.b_2<ViewDetailRecord> {
    final ViewDetailDaoImpl owner;

    ViewDetailInsertAdapter(ViewDetailDaoImpl owner, androidx.room.s database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public void a(b.s.a.f_2 statement, ViewDetailRecord value) {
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
        statement.a(8, value.targetType);
        statement.a(9, value.targetId);
        statement.a(10, value.bookType);
        statement.a(11, value.tct);
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `view_detail`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`targetType`,`targetId`,`bookType`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }
}
