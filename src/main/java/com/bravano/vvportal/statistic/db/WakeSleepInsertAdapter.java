package com.bravano.vvportal.statistic.db;

import androidx.room.b_2;
import androidx.room.s;

import b.s.a.f_2;

class WakeSleepInsertAdapter extends b_2<WakeSleepRecord> {
    final WakeSleepDaoImpl dao;

    WakeSleepInsertAdapter(WakeSleepDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `wake_sleep`(`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`openOrClose`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    @Override
    public void a(f_2 stmt, WakeSleepRecord value) {
        stmt.a(1, value.id);
        if (value.openAppId == null) {
            stmt.a(2);
        } else {
            stmt.a(2, value.openAppId);
        }
        stmt.a(3, value.userId);
        stmt.a(4, value.userType);
        if (value.oldVerName == null) {
            stmt.a(5);
        } else {
            stmt.a(5, value.oldVerName);
        }
        stmt.a(6, value.actTime);
        stmt.a(7, value.openOrClose);
    }
}
