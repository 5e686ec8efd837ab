/*
 * Supplies the SQL that LessonClickDaoImpl.deleteAll compiles once and reuses to empty the
 * lesson_click table.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class LessonClickDeleteQuery extends SharedSQLiteStatement {
    final LessonClickDaoImpl dao;

    LessonClickDeleteQuery(LessonClickDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM lesson_click";
    }
}
