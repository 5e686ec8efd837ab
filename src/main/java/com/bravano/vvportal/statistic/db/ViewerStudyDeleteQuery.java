package com.bravano.vvportal.statistic.db;

import androidx.room.s;
import androidx.room.w;

class ViewerStudyDeleteQuery extends w {
    final ViewerStudyDaoImpl dao;

    ViewerStudyDeleteQuery(ViewerStudyDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM viewer_study";
    }
}
