package com.bravano.vvportal.statistic.db;

import androidx.room.s;
import androidx.room.w;

class FlowDownloadDeleteQuery extends w {
    final FlowDownloadDaoImpl dao;

    FlowDownloadDeleteQuery(FlowDownloadDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM flow_download";
    }
}
