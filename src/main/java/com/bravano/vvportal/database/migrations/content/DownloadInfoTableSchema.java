/*
 * Creates download_info, which holds download state per book and member. Media and pdf each get a
 * progress and a status integer, alongside a status for the book details, an update status, an
 * offline flag and a start time.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 区别于file的下载信息表 DDL
 */
public class DownloadInfoTableSchema {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_info" +
                '(' +
                "download_book_id INTEGER DEFAULT 0" + ',' +
                "download_member_id INTEGER DEFAULT 0" + ',' +
                "download_media_progress INTEGER DEFAULT 0" + ',' +//media下载进度
                "download_pdf_progress INTEGER DEFAULT 0" + ',' +//pdf下载进度
                "download_media_status INTEGER DEFAULT 0" + ',' +//media下载状态
                "download_pdf_status INTEGER DEFAULT 0" + ',' +//pdf下载状态
                "download_book_info_status INTEGER DEFAULT 0" + ',' +//详情下载状态
                "download_update_status INTEGER DEFAULT 0" + ',' +//更新状态
                "download_is_offline INTEGER DEFAULT 0" + ',' +//是否离线读物
                "download_time INTEGER DEFAULT 0" +//开始下载时间
                ')'
        );
        // The index covers book id then member id, but no unique key exists, so nothing here stops
        // a second row for the same pair.
        db.execSQL("CREATE INDEX tbl_download_info_bi_mi ON download_info" + '(' +
                "download_book_id" + ',' +
                "download_member_id" + ')');
    }
}
