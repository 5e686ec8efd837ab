/*
 * Empties the viewer's per-book and per-course tables, either entirely or for one id, using two
 * parallel arrays: tableNames[i] is matched by the key column in tableKeyColumns[i].
 */
package com.bravano.vvportal.database.book;

import com.bravano.vvportal.database.connection.ViewerAccessor;

public class TableCleaner {

    private static String[] tableNames = new String[]{
            "download_info",
            "file_info",
            "book_link",
            "book_link_setting",
            "book_menu",
            "book_page_bgm",
            "book_info",
            "media_list",
            "bookmark",
            "epub_bookmark",
            "epub_read_record",
            "course_info",
            "course_menu",
            "course_read_record",
            "parser_encrypt_info",
            "question",
            "check_status",
            "answer",
            "member_answer",
            "transcode_info",
            "encrypt_media_info",
            "epubx_compute_record",
            "course_template"
    };

    /**
     * Must stay the same length and order as tableNames, 23 entries each; e.g. index 11,
     * course_info, pairs with course_id.
     */
    private static String[] tableKeyColumns = new String[]{
            "download_book_id",
            "file_book_id",
            "link_book_id",
            "link_book_id",
            "menu_book_id",
            "bgm_id",
            "book_id",
            "media_book_id",
            "bookmark_book_id",
            "bookmark_book_id",
            "read_record_book_id",
            "course_id",
            "course_id",
            "course_id",
            "parser_book_id",
            "book_id",
            "book_id",
            "book_id",
            "book_id",
            "book_id",
            "book_id",
            "compute_record_book_id",
            "course_id"
    };

    public static void clearAllTables(ViewerAccessor accessor) {
        for (String tn : tableNames) {
            // The condition 1=1 matches every row, so each listed table is emptied.
            accessor.delete(tn, "1=1", null);
        }
    }

    /**
     * 删除书籍相关的表格中的数据
     *
     * @param accessor accessor
     * @param bookOrCourseId bookId or courseId
     */
    public static void clearByBookId(ViewerAccessor accessor, int bookOrCourseId) {
        // The same id is bound against book-keyed and course-keyed columns alike, so a course id
        // also deletes rows in book tables whose book id has that value. The loop runs over
        // tableNames.length, so tableKeyColumns needs at least as many entries.
        for (int i = 0; i < tableNames.length; i++) {
            accessor.delete(tableNames[i], tableKeyColumns[i] + " =?", new String[]{String.valueOf(bookOrCourseId)});
        }
    }
}
