/*
 * Stores and loads one extension record per book in the micro_lib_book_extend table of the
 * bookshelf database. toContentValues maps Course fields to columns, and queryBookExtend maps them
 * back. Each public method borrows the accessor from BookshelfDbManager and gives it back with
 * release() in a finally block, so every getAccessor call is paired with one release even when the
 * body throws.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.session.SqliteAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.model.Course;

public class BookExtendDao {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile BookExtendDao ourInstance;

    public static BookExtendDao getInstance() {
        if (ourInstance == null) {
            synchronized (BookExtendDao.class) {
                if (ourInstance == null)
                    ourInstance = new BookExtendDao();
            }
        }
        return ourInstance;
    }

    private BookExtendDao() {

    }

    /**
     * Replaces the row for bkId. The delete runs first so the insert does not add a second row for
     * the same book: bkId 7 deletes rows whose book_id is "7", then inserts. The two steps share
     * no transaction. Exceptions are not caught here; they propagate after release().
     */
    public void saveBookExtend(Course course, int bkId) {
        SqliteAccessor session = BookshelfDbManager.getInstance().getAccessor();
        try {
            session.delete("micro_lib_book_extend", "book_id =?",
                    new String[]{String.valueOf(bkId)});
            // book_kind is passed as the null-column argument of insert. The inserted book_id
            // comes from course.courseId, not from bkId.
            session.insert("micro_lib_book_extend", "book_kind", toContentValues(course));
        } finally {
            BookshelfDbManager.getInstance().release();
        }
    }

    /**
     * Returns a Course built from the first row matching bkId, or null when no row matches, the
     * cursor is null, or an exception is caught and printed.
     */
    public Course queryBookExtend(int bkId) {
        SqliteAccessor session = BookshelfDbManager.getInstance().getAccessor();
        Course course = null;
        try {
            Cursor cursor = session.query("micro_lib_book_extend", null,
                    "book_id =?", new String[]{String.valueOf(bkId)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int openState = cursor.getInt(cursor.getColumnIndex("book_kind"));
                    int lockState = cursor.getInt(cursor.getColumnIndex("trial_type"));
                    int progress = cursor.getInt(cursor.getColumnIndex("search_limit"));
                    int sortIndex = cursor.getInt(cursor.getColumnIndex("item_limit"));
                    String name = cursor.getString(cursor.getColumnIndex("theme_color"));
                    int payType = cursor.getInt(cursor.getColumnIndex("try_use_type"));
                    int tryValue = cursor.getInt(cursor.getColumnIndex("try_use_time"));
                    int tryStart = cursor.getInt(cursor.getColumnIndex("try_use_start"));
                    int tryEnd = cursor.getInt(cursor.getColumnIndex("try_use_end"));

                    // The argument order must match the column reads above. bkId supplies the id,
                    // and the stored book_id column is not read.
                    course = new Course(bkId, openState, lockState, progress, sortIndex, name, payType, tryValue, tryStart, tryEnd);
                }
            }
            session.closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BookshelfDbManager.getInstance().release();
        }
        return course;
    }

    /**
     * These column names must stay in step with the reads in queryBookExtend. course.level is
     * written to try_use_time, which queryBookExtend reads back as tryValue.
     */
    private ContentValues toContentValues(Course course) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", course.courseId);
        cv.put("book_kind", course.openState);
        cv.put("trial_type", course.lockState);
        cv.put("search_limit", course.progress);
        cv.put("item_limit", course.sortIndex);
        cv.put("theme_color", course.name);
        cv.put("try_use_type", course.payType);
        cv.put("try_use_time", course.level);
        cv.put("try_use_start", course.startTime);
        cv.put("try_use_end", course.endTime);
        return cv;
    }
}
