/*
 * Creates course_read_record, which keeps a member's lesson number, position and last read time
 * for a course. With no key, several rows for one course and member can coexist.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 课程阅读记录表 DDL
 */
public class CourseReadRecordTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_read_record" +
                '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "member_id INTEGER DEFAULT 0" + ',' +
                "lesson_no INTEGER DEFAULT 0" + ',' +
                "position INTEGER DEFAULT 0" + ',' +
                "last_read_time INTEGER DEFAULT 0" +
                ')'
        );
        // Indexing course then member serves lookups of one member's progress in one course.
        db.execSQL("CREATE INDEX tbl_course_read_record_ci_mi ON course_read_record" + '(' +
                "course_id" + ',' +
                "member_id" + ')');
    }
}
