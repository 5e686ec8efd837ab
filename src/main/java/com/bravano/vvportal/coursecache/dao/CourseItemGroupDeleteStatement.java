package com.bravano.vvportal.coursecache.dao;

class CourseItemGroupDeleteStatement extends androidx.room.w {
    /**
     * Creates an SharedSQLiteStatement that can be used to execute statements on a given database.
     *
     * @param database The database instance.
     */
    CourseItemGroupDeleteStatement(CourseItemGroupDaoImpl dao, androidx.room.s database) {
        super(database);
        this.dao  = dao;
    }

    @Override
    public String c() {
        return "DELETE FROM rel_course_item_group WHERE groupId = ? AND libraryId = ?";
    }

    final CourseItemGroupDaoImpl dao;
}
