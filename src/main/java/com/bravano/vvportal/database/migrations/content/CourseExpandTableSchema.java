/*
 * Creates course_expand, a per-course side table holding a card display flag and card background
 * color. It then indexes course_id through a private helper.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 课程扩展表 DDL
 */
public class CourseExpandTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_expand" + '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "card_display INTEGER DEFAULT 0" + ',' +
                "card_bg_color TEXT DEFAULT ''" +
                ')'
        );
        // Because the helper is private, this index is only ever built by createTable, right after
        // the table.
        createCourseIdIndex(db);
    }

    private static void createCourseIdIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_course_expand_cid ON course_expand" + '(' +
                        "course_id" +
                        ')'
        );
    }
}
