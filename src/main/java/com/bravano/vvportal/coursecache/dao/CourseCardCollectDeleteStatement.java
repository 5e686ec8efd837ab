package com.bravano.vvportal.coursecache.dao;

class CourseCardCollectDeleteStatement extends androidx.room.w {
    /**
     * Creates an SharedSQLiteStatement that can be used to execute statements on a given database.
     *
     * @param database The database instance.
     */
    CourseCardCollectDeleteStatement(CourseCardCollectDaoImpl dao, androidx.room.s database) {
        super(database);
        this.dao  = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM course_card_collect WHERE collectId = ? AND userId = ?";
    }

    final CourseCardCollectDaoImpl dao;
}
