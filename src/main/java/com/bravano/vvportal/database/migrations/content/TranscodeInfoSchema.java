/*
 * Creates the transcode_info table and then a composite index on it. The index must come second
 * because it names the table's columns.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

public class TranscodeInfoSchema {

    public static void createTranscodeInfoTable(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so identical rows can coexist. Every
        // column defaults to 0 or '', so partial inserts get those values.
        String CRE_TRANSCODE_INFO = "CREATE TABLE " + "transcode_info" + "("
                + "service_id INTEGER DEFAULT 0,"
                + "book_id INTEGER DEFAULT 0,"
                + "video_id TEXT DEFAULT '',"
                + "is_audio INTEGER DEFAULT 0,"
                + "format INTEGER DEFAULT 0,"
                + "size INTEGER DEFAULT 0,"
                + "definition INTEGER DEFAULT 0,"
                + "duration INTEGER DEFAULT 0,"
                + "width INTEGER DEFAULT 0,"
                + "height INTEGER DEFAULT 0,"
                + "status INTEGER DEFAULT 0,"
                + "encrypt INTEGER DEFAULT 0" + ")";

        db.execSQL(CRE_TRANSCODE_INFO);

        // Column order counts: filters on service_id, then book_id, video_id and encrypt can use
        // this index from the left, but a filter on encrypt alone cannot.
        String CRE_TRANSCODE_INFO_INDEX = "CREATE INDEX tbl_transcode_info_si_bi_vi ON "
                + "transcode_info"
                + "(" + "service_id" + ","
                + "book_id" + ","
                + "video_id" + ","
                + "encrypt" + ")";

        db.execSQL(CRE_TRANSCODE_INFO_INDEX);
    }
}
