/*
 * Creates the media_list table with its index, and adds two columns to a media_list table that was
 * built without them.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

public class MediaListSchema {

    /**
     * This layout already has media_subtitle_url and media_file_state, so addMediaColumns must not
     * follow this method, or SQLite rejects the duplicate columns.
     */
    public static void createMediaListTable(SQLiteDatabase db) {
        String CRE_MEDIA_LIST = "CREATE TABLE " + "media_list" + "("
                + "media_id INTEGER DEFAULT 0 PRIMARY KEY,"
                + "media_type INTEGER DEFAULT 0,"
                + "media_url TEXT DEFAULT '',"
                + "media_file_size INTEGER DEFAULT 0,"
                + "media_book_id INTEGER DEFAULT 0,"
                + "media_subtitle_url TEXT DEFAULT '',"
                + "media_file_state INTEGER DEFAULT 0" + ")";

        db.execSQL(CRE_MEDIA_LIST);

        db.execSQL("CREATE INDEX tbl_media_list_mi_mbi_mt ON "
                + "media_list"
                + "(" + "media_id" + ","
                + "media_book_id" + ","
                + "media_type" + ")");
    }

    /**
     * Needs media_list without both columns. Existing rows then read '' and 0 for them.
     */
    public static void addMediaColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "media_list" + " ADD " + "media_subtitle_url" + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE " + "media_list" + " ADD " + "media_file_state" + " INTEGER DEFAULT 0");
    }
}
