/*
 * Builds and upgrades the SQLite table lesson_info through static methods that each run DDL on a
 * database passed in by the caller. A new database gets all 30 columns at once from
 * createLessonInfo. An older one starts from the 12-column createLessonInfoCompact layout and
 * reaches the same column names by running each of the seven add methods once. Both create paths
 * end with the same composite index. Each ALTER appends its columns at the end, so an upgraded
 * table orders its columns differently from a fresh one.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

public class LessonInfoSchema {

    /**
     * Needs a database without lesson_info, since a second run fails on the existing table and
     * index. Every column has a default of 0 or '', so an insert that names only some columns
     * fills the rest with those values. After this call no add method may run, because each would
     * add a column that already exists.
     */
    public static void createLessonInfo(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lesson_info("
                + "lesson_id INTEGER DEFAULT 0,"
                + "lesson_course_id INTEGER DEFAULT 0,"
                + "lesson_course_type INTEGER DEFAULT 0,"
                + "lesson_no INTEGER DEFAULT 0,"
                + "lesson_name TEXT DEFAULT '',"
                + "lesson_file_url TEXT DEFAULT '',"
                + "lesson_subtitle_url TEXT DEFAULT '',"
                + "lesson_has_subtitle INTEGER DEFAULT 0,"
                + "lesson_duration INTEGER DEFAULT 0,"
                + "lesson_size INTEGER DEFAULT 0,"
                + "lesson_file_download_progress INTEGER DEFAULT 0,"
                + "lesson_file_status INTEGER DEFAULT 0,"
                + "lesson_height INTEGER DEFAULT 0,"
                + "lesson_width INTEGER DEFAULT 0,"
                + "lesson_e_video_service_id INTEGER DEFAULT 0,"
                + "lesson_e_video_id TEXT DEFAULT '',"
                + "lesson_video_image_url TEXT DEFAULT '',"
                + "lesson_create_time INTEGER DEFAULT 0,"
                + "lesson_web_id INTEGER DEFAULT 0,"
                + "lesson_web_service_id INTEGER DEFAULT 0,"
                + "lesson_web_service_type INTEGER DEFAULT 0,"
                + "lesson_web_service_title TEXT DEFAULT '',"
                + "lesson_web_service_url TEXT DEFAULT '',"
                + "lesson_sub_book_id INTEGER DEFAULT 0,"
                + "lesson_sub_book_identifier TEXT DEFAULT '',"
                + "lesson_trial_lesson_no INTEGER DEFAULT 0,"
                + "lesson_node_name TEXT DEFAULT '',"
                + "lesson_node_id INTEGER DEFAULT 0,"
                + "lesson_node_cover TEXT DEFAULT '',"
                + "lesson_icon TEXT DEFAULT ''" + ")");
        // The index is built after the table because it names table columns. All three of those
        // columns exist in both layouts, so the compact path uses the same index.
        createLessonIndex(db);
    }

    // Original table layout, before the later columns were added
    public static void createLessonInfoCompact(SQLiteDatabase db) {
        // Holds only the first 12 columns of the full layout; the seven add methods supply the
        // other 18.
        db.execSQL("CREATE TABLE lesson_info("
                + "lesson_id INTEGER DEFAULT 0,"
                + "lesson_course_id INTEGER DEFAULT 0,"
                + "lesson_course_type INTEGER DEFAULT 0,"
                + "lesson_no INTEGER DEFAULT 0,"
                + "lesson_name TEXT DEFAULT '',"
                + "lesson_file_url TEXT DEFAULT '',"
                + "lesson_subtitle_url TEXT DEFAULT '',"
                + "lesson_has_subtitle INTEGER DEFAULT 0,"
                + "lesson_duration INTEGER DEFAULT 0,"
                + "lesson_size INTEGER DEFAULT 0,"
                + "lesson_file_download_progress INTEGER DEFAULT 0,"
                + "lesson_file_status INTEGER DEFAULT 0"
                + ")");
        createLessonIndex(db);
    }

    /**
     * The index is composite and not unique. SQLite can use it for filters on lesson_id, on
     * lesson_id with lesson_course_id, or on all three, but not on lesson_course_id alone. No
     * primary key is declared, so duplicate lesson rows can be stored.
     */
    private static void createLessonIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_lesson_info_li_lci_lct ON lesson_info("
                + "lesson_id" + ","
                + "lesson_course_id" + ","
                + "lesson_course_type" + ")");
    }

    /**
     * Each add method needs lesson_info to exist without the columns it adds. Running one twice,
     * or after createLessonInfo, makes SQLite reject the duplicate column and execSQL throw. Rows
     * already in the table read each new column's DEFAULT value.
     */
    public static void addLessonVideoColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_e_video_service_id" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_e_video_id" + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_video_image_url" + " TEXT DEFAULT ''");
    }

    public static void addLessonWebColumns(SQLiteDatabase db) {
        // The six statements run one by one. Unless the caller wraps them in a transaction, a
        // failure partway leaves the earlier columns added, and rerunning the method then fails at
        // its first statement.
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_create_time" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_web_id" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_web_service_id" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_web_service_type" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_web_service_title" + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_web_service_url" + " TEXT DEFAULT ''");
    }

    public static void addLessonSubBookColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_sub_book_id" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_sub_book_identifier" + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_trial_lesson_no" + " TEXT DEFAULT ''");
    }

    public static void addLessonNodeNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_node_name" + " TEXT DEFAULT ''");
    }

    public static void addLessonNodeIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_node_id" + " INTEGER DEFAULT 0");
    }

    public static void addLessonCoverAndIconColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_node_cover" + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_icon" + " TEXT DEFAULT ''");
    }

    /**
     * createLessonInfo places height and width right after lesson_file_status. On an upgraded
     * table they come after whichever columns were added before this call.
     */
    public static void addLessonSizeColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_height" + " INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE lesson_info ADD " + "lesson_width" + " INTEGER DEFAULT 0");
    }
}
