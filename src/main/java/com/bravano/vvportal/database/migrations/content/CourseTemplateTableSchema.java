/*
 * Creates course_template, which holds a course's templates with name, order, display flag, type
 * and text content. It indexes them by course_id so the templates of one course are fetched
 * without a scan.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 课程模板表 DDL
 */
public class CourseTemplateTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_template" + '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "template_id INTEGER DEFAULT 0" + ',' +
                "template_name TEXT DEFAULT ''" + ',' +
                "template_order INTEGER DEFAULT 0" + ',' +
                "template_display INTEGER DEFAULT 0" + ',' +
                "template_type INTEGER DEFAULT 0" + ',' +
                "template_content TEXT DEFAULT ''" +
                ')'
        );
        // Runs after CREATE TABLE because the index needs the table, and like the table it throws
        // if it already exists.
        createIndex(db);
    }

    private static void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_course_template_ci ON course_template" + '(' +
                        "course_id" +
                        ')'
        );
    }
}
