/*
 * Defines the course_menu table in two layouts that share the (course_id, node_id) index. The
 * current layout has raw_type and node_cover, and the legacy layout lacks both.
 * addRawTypeAndCoverColumns brings a legacy table to the same column set. The columns are appended
 * after lesson_id, so the column order differs from createTable.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 课程菜单表 DDL
 */
public class CourseMenuTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_menu" +
                '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "parent_node_id INTEGER DEFAULT 0" + ',' +
                "node_id INTEGER DEFAULT 0" + ',' +
                "menu_node_name TEXT DEFAULT ''" + ',' +
                "node_level INTEGER DEFAULT 0" + ',' +
                "node_order INTEGER DEFAULT 0" + ',' +
                "node_type INTEGER DEFAULT 0" + ',' +
                "lesson_no INTEGER DEFAULT 0" + ',' +
                "raw_type INTEGER DEFAULT 0" + ',' +
                "node_cover TEXT DEFAULT ''" + ',' +
                "lesson_id INTEGER DEFAULT 0" +
                ')'
        );
        // The index covers lookups by course_id alone or by course_id plus node_id, but not by
        // node_id alone.
        db.execSQL("CREATE INDEX tbl_course_menu_ci_ni ON course_menu" + '(' +
                "course_id" + ',' +
                "node_id" + ')');
    }

    /**
     * Must not run with createTable on the same database, since both create course_menu and the
     * same index name.
     */
    public static void createTableLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE course_menu" +
                '(' +
                "course_id INTEGER DEFAULT 0" + ',' +
                "parent_node_id INTEGER DEFAULT 0" + ',' +
                "node_id INTEGER DEFAULT 0" + ',' +
                "menu_node_name TEXT DEFAULT ''" + ',' +
                "node_level INTEGER DEFAULT 0" + ',' +
                "node_order INTEGER DEFAULT 0" + ',' +
                "node_type INTEGER DEFAULT 0" + ',' +
                "lesson_no INTEGER DEFAULT 0" + ',' +
                "lesson_id INTEGER DEFAULT 0" +
                ')'
        );
        db.execSQL("CREATE INDEX tbl_course_menu_ci_ni ON course_menu" + '(' +
                "course_id" + ',' +
                "node_id" + ')');
    }

    public static void addRawTypeAndCoverColumns(SQLiteDatabase db) {
        // SQLite's ADD takes one column per statement, hence two statements. Existing rows get 0
        // and '' from the defaults. If the second statement fails, raw_type stays added unless an
        // enclosing transaction rolls back.
        db.execSQL("ALTER TABLE course_menu ADD raw_type INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE course_menu ADD node_cover TEXT DEFAULT ''");
    }
}
