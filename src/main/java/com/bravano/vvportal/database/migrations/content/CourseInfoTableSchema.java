/*
 * Defines course_info in two creation forms and a step that turns one into the other. createTable
 * makes every column, including course_update_status. createTableV2 omits that column, and
 * addUpdateStatusColumn adds it to such a table, giving the same layout. Both create methods share
 * createCourseIndex, so the index is identical whichever path built the table.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 课程信息表 DDL
 */
public class CourseInfoTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_info" + '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "course_type INTEGER DEFAULT 0" + ',' +
                "course_name TEXT DEFAULT ''" + ',' +
                "course_author TEXT DEFAULT ''" + ',' +
                "course_cover_url TEXT DEFAULT ''" + ',' +
                "course_media_url TEXT DEFAULT ''" + ',' +
                "course_size INTEGER DEFAULT 0" + ',' +
                "course_trial INTEGER DEFAULT 0" + ',' +
                "course_lesson_count INTEGER DEFAULT 0" + ',' +
                "course_update_time INTEGER DEFAULT 0" + ',' +
                "course_update_status INTEGER DEFAULT 0" +
                ')'
        );
        createCourseIndex(db);
    }

    /**
     * Follow this with addUpdateStatusColumn to reach the layout createTable produces; existing
     * rows then read 0 for the added column.
     */
    public static void createTableV2(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_info" + '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "course_type INTEGER DEFAULT 0" + ',' +
                "course_name TEXT DEFAULT ''" + ',' +
                "course_author TEXT DEFAULT ''" + ',' +
                "course_cover_url TEXT DEFAULT ''" + ',' +
                "course_media_url TEXT DEFAULT ''" + ',' +
                "course_size INTEGER DEFAULT 0" + ',' +
                "course_trial INTEGER DEFAULT 0" + ',' +
                "course_lesson_count INTEGER DEFAULT 0" + ',' +
                "course_update_time INTEGER DEFAULT 0" +
                ')'
        );
        createCourseIndex(db);
    }

    /**
     * Throws on a table made by createTable, because the column already exists there.
     */
    public static void addUpdateStatusColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE course_info ADD course_update_status INTEGER DEFAULT 0");
    }

    /**
     * With course_id leading, filtering by id alone, or by id and type, can use this index.
     */
    private static void createCourseIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_course_info_ci_ct ON course_info" + '(' +
                        "course_id" + ',' +
                        "course_type" +
                        ')'
        );
    }
}
