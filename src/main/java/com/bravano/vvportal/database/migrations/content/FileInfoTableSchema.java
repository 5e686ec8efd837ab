/*
 * Creates file_info, which lists a book's files by type, page, order number, media id, size, url
 * and download status, together with an encrypted video id and service id. addVideoColumns adds
 * those two video columns to a table that lacks them.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 书本文件信息 DDL
 */
public class FileInfoTableSchema {

    /**
     * 创建文件信息表
     * @param db 数据库
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE file_info" +
                '(' +
                "file_book_id INTEGER DEFAULT 0" + ',' +//书的id
                "file_type INTEGER DEFAULT 0" + ',' +//文件类型
                "file_page_no INTEGER DEFAULT 0" + ',' +//页数
                "file_order_no INTEGER DEFAULT 0" + ',' +//顺序号
                "file_media_id INTEGER DEFAULT 0" + ',' +//多媒体id
                "file_size INTEGER DEFAULT 0" + ',' +//文件大小
                "file_url TEXT DEFAULT ''" + ',' +
                "file_download_status INTEGER DEFAULT 0" + ',' +
                "e_video_id TEXT DEFAULT ''" + ',' +//加密视频id
                "e_video_service_id INTEGER DEFAULT 0" //加密视频服务id
                +
                ')'
        );
        // The index runs book id, order number, type, then download status, which suits reading
        // one book's files in order.
        db.execSQL("CREATE INDEX tbl_file_info_fbi_fon_ft_fds ON file_info" + '(' +
                "file_book_id" + ',' +
                "file_order_no" + ',' +
                "file_type" + ',' +
                "file_download_status" + ')');
    }

    /**
     * Both ALTERs throw if createTable already made the columns. If the second one fails, the
     * first remains unless the caller uses a transaction.
     */
    public static void addVideoColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE file_info ADD e_video_service_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE file_info ADD e_video_id TEXT DEFAULT ''");
    }
}
