package com.bravano.vvportal.statistic.db;

import androidx.room.s;
import androidx.room.w;

class LessonClickDeleteQuery extends w {
    final LessonClickDaoImpl dao;

    LessonClickDeleteQuery(LessonClickDaoImpl dao, s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM lesson_click";
    }
}
