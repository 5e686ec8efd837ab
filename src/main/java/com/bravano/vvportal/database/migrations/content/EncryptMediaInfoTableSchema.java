/*
 * Creates encrypt_media_info, which maps a book and encrypted video id, with service id, format
 * and definition, to a local save path. It indexes the table through a private helper.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 加密视频信息表 DDL
 */
public class EncryptMediaInfoTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE encrypt_media_info" +
                '(' +
                "book_id INTEGER DEFAULT 0" + ',' +//书籍id
                "video_id TEXT DEFAULT ''" + ',' +//加密视频id
                "service_id INTEGER DEFAULT 0" + ',' +//加密视频服务id
                "format INTEGER DEFAULT 0" + ',' +//加密视频格式
                "definition INTEGER DEFAULT 0" + ',' +//加密视频清晰度
                "local_save_path TEXT DEFAULT ''" +//本地地址
                ')'
        );
        createIndex(db);
    }

    /**
     * Format leads, then book_id, definition and video_id, so the index only helps queries that
     * fix format, and a lookup by book_id alone cannot use it.
     */
    private static void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_encrypt_media_info_bi_vi_fo_de" +
                " ON encrypt_media_info" + '(' +
                "format" + ',' +
                "book_id" + ',' +
                "definition" + ',' +
                "video_id" +
                ')'
        );
    }
}
