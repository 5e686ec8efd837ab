package com.bravano.vvportal.coursecache.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class CourseItemGroupDeleteStatement extends SharedSQLiteStatement {
    /**
     * Creates an SharedSQLiteStatement that can be used to execute statements on a given database.
     *
     * @param database The database instance.
     */
    CourseItemGroupDeleteStatement(CourseItemGroupDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao  = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM rel_course_item_group WHERE groupId = ? AND libraryId = ?";
    }

    final CourseItemGroupDaoImpl dao;
}
