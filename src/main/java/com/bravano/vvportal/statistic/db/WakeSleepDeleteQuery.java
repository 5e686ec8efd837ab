package com.bravano.vvportal.statistic.db;

import androidx.room.s;
import androidx.room.w;

class WakeSleepDeleteQuery extends w {
    final WakeSleepDaoImpl dao;

    WakeSleepDeleteQuery(WakeSleepDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM wake_sleep";
    }
}
