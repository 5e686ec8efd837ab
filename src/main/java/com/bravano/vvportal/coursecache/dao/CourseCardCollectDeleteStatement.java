package com.bravano.vvportal.coursecache.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class CourseCardCollectDeleteStatement extends SharedSQLiteStatement {
    /**
     * Creates an SharedSQLiteStatement that can be used to execute statements on a given database.
     *
     * @param database The database instance.
     */
    CourseCardCollectDeleteStatement(CourseCardCollectDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao  = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM course_card_collect WHERE collectId = ? AND userId = ?";
    }

    final CourseCardCollectDaoImpl dao;
}
