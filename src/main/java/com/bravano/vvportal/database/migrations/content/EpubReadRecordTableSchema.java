/*
 * Creates epub_read_record, which holds a member's last reading position in a book as a section
 * number and a percent, with a last read time. It indexes the table by book id then member id.
 */
package com.bravano.vvportal.database.migrations.content;

import android.database.sqlite.SQLiteDatabase;

/**
 * 阅读记录表 DDL
 */
public class EpubReadRecordTableSchema {

    public static void createTable(SQLiteDatabase db) {
        // read_record_percent is REAL while bookmark_percent in epub_bookmark is INTEGER, so
        // copying one into the other drops any fraction.
        db.execSQL("CREATE TABLE epub_read_record" +
                '(' +
                "read_record_book_id INTEGER DEFAULT 0" + ',' +
                "read_record_member_id INTEGER DEFAULT 0" + ',' +
                "read_record_section_no INTEGER DEFAULT 0" + ',' +
                "read_record_percent REAL DEFAULT 0" + ',' +
                "read_record_last_read_time INTEGER DEFAULT 0" +
                ')'
        );
        db.execSQL("CREATE INDEX tbl_epub_read_record_bi_mi ON epub_read_record" + '(' +
                "read_record_book_id" + ',' +
                "read_record_member_id" + ')');
    }
}
