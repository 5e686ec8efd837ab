package com.bravano.vvportal.coursecache.dao;

class CourseLessonGroupInsertAdapter extends androidx.room.b_2<CourseLessonGroup> {
    /**
     * Creates an InsertionAdapter that can insert the entity type in the given database.
     *
     * @param database The database instance.
     */
    CourseLessonGroupInsertAdapter(CourseLessonGroupDaoImpl dao, androidx.room.s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `rel_course_lesson_group`(`_id`,`bookId`,`lessonId`,`groupId`,`libraryId`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, CourseLessonGroup entity) {
        statement.a(1, entity.id);
        statement.a(2, entity.bookId);
        statement.a(3, entity.lessonId);
        statement.a(4, entity.groupId);
        statement.a(5, entity.libraryId);
    }

    final CourseLessonGroupDaoImpl dao;
}
