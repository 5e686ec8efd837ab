package com.bravano.vvportal.coursecache.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class CourseLessonGroupDeleteStatement extends SharedSQLiteStatement {
    /**
     * Creates an SharedSQLiteStatement that can be used to execute statements on a given database.
     *
     * @param database The database instance.
     */
    CourseLessonGroupDeleteStatement(CourseLessonGroupDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao  = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM rel_course_lesson_group WHERE bookId = ? AND lessonId = ?";
    }

    final CourseLessonGroupDaoImpl dao;
}
