package com.bravano.vvportal.coursecache.dao;

class LessonRecordInsertAdapter extends androidx.room.b_2<LessonRecord> {
    LessonRecordInsertAdapter(LessonRecordDaoImpl lessonRecordDaoImpl, androidx.room.s database) {
        super(database);
    }

    @Override // androidx.room.b_2
    public String c() {
        return "INSERT OR REPLACE INTO `course_lesson_record`(`courseId`,`userId`,`unitIndex`,`pageIndex`,`lessonId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, LessonRecord lessonRecord) {
        statement.a(1, lessonRecord.courseId);
        statement.a(2, lessonRecord.userId);
        statement.a(3, lessonRecord.unitIndex);
        statement.a(4, lessonRecord.pageIndex);
        statement.a(5, lessonRecord.lessonId);
    }
}
