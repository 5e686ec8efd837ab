/*
 * Reads the extension record straight from an SQLCipher database handed in by the caller,
 * bypassing BookshelfDbManager, so it neither opens nor releases that database. Only the first row
 * of micro_lib_book_extend is used, with no book_id filter.
 */
package com.bravano.vvportal.microlib.dao;

import android.database.Cursor;

import com.bravano.vvportal.model.Course;

import net.sqlcipher.database.SQLiteDatabase;

public class BookExtendReader {
    private static volatile BookExtendReader ourInstance;

    public static BookExtendReader getInstance() {
        if (ourInstance == null) {
            synchronized (BookExtendReader.class) {
                if (ourInstance == null)
                    ourInstance = new BookExtendReader();
            }
        }
        return ourInstance;
    }

    private BookExtendReader() {

    }

    /**
     * Returns null when the table is empty, the cursor is null or a caught exception occurs.
     */
    public Course readBookExtend(SQLiteDatabase database) {
        Course course = null;
        try {
            Cursor cursor = database.query("micro_lib_book_extend", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int openState = cursor.getInt(cursor.getColumnIndex("book_kind"));
                    int lockState = cursor.getInt(cursor.getColumnIndex("trial_type"));
                    int progress = cursor.getInt(cursor.getColumnIndex("search_limit"));
                    int sortIndex = cursor.getInt(cursor.getColumnIndex("item_limit"));
                    String name = cursor.getString(cursor.getColumnIndex("theme_color"));

                    // Only the five columns read above are carried over. The id, payType and the
                    // three trial values are set to 0.
                    course = new Course(0, openState, lockState, progress, sortIndex, name, 0, 0, 0, 0);
                }
                // The cursor is closed only in the non-null branch, and the database stays open
                // for the caller.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return course;
    }
}
