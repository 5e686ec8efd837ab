/*
 * Supplies the SQL that empties lesson_study. LessonStudyDaoImpl.deleteAll acquires this shared
 * statement, runs it in a transaction and releases it.
 */
package com.bravano.vvportal.statistic.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class LessonStudyDeleteQuery extends SharedSQLiteStatement {
    final LessonStudyDaoImpl dao;

    LessonStudyDeleteQuery(LessonStudyDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM lesson_study";
    }
}
