package com.bravano.vvportal.coursecache.dao;

class CourseLessonGroupDeleteStatement extends androidx.room.w {
    /**
     * Creates an SharedSQLiteStatement that can be used to execute statements on a given database.
     *
     * @param database The database instance.
     */
    CourseLessonGroupDeleteStatement(CourseLessonGroupDaoImpl dao, androidx.room.s database) {
        super(database);
        this.dao  = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM rel_course_lesson_group WHERE bookId = ? AND lessonId = ?";
    }

    final CourseLessonGroupDaoImpl dao;
}
