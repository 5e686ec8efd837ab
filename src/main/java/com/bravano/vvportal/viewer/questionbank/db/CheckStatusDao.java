/*
 * Keeps a checked flag per page in the check_status table for each book and member. loadStatuses
 * builds a page-number-to-flag map for one book and member. saveStatus writes one flag, first
 * calling exists to choose between updating the matching row and inserting a new one. The
 * singleton holds no state; every call receives the ViewerAccessor.
 */
package com.bravano.vvportal.viewer.questionbank.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.ViewerAccessor;

import java.util.HashMap;

public class CheckStatusDao {

    private volatile static CheckStatusDao instance;

    public static CheckStatusDao getInstance() {
        if (instance == null) {
            synchronized (CheckStatusDao.class) {
                if (instance == null) {
                    instance = new CheckStatusDao();
                }
            }
        }
        return instance;
    }

    private CheckStatusDao() {

    }

    /**
     * Keys are page numbers; pages with no row are absent from the map rather than false, and if a
     * page has several rows the last one read wins.
     */
    public HashMap<Integer, Boolean> loadStatuses(ViewerAccessor container, int bookId, int memberId) {
        HashMap<Integer, Boolean> cache = new HashMap<>();
        String table = "check_status";
        String[] columns = new String[]{"page_no", "page_check"};
        String selection = "book_id =? AND "
                + "member_id =?";
        String[] selectArgs = new String[]{String.valueOf(bookId), String.valueOf(memberId)};

        Cursor cursor = container.query(table, columns, selection, selectArgs,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int pageNo = cursor.getInt(cursor.getColumnIndex("page_no"));
                // Only the stored value 1 reads as checked.
                boolean checked = cursor.getInt(cursor.getColumnIndex("page_check")) == 1;
                cache.put(pageNo, checked);
            }
        }

        container.closeCursor(cursor);

        return cache;
    }

    /**
     * Example: saving page 3 of book 7 for member 2 as checked sets page_check to 1 on the row
     * keyed (7, 3, 2) if one exists, otherwise inserts that row with page_check 1.
     */
    public void saveStatus(ViewerAccessor container, int bookId, int pageNo, int memberId, boolean isChecked) {
        ContentValues cv = new ContentValues();
        cv.put("page_check", isChecked ? 1 : 0);
        String whereClause = "book_id =? AND "
                + "page_no =? AND "
                + "member_id =?";
        String[] whereArgs = new String[]{String.valueOf(bookId), String.valueOf(pageNo), String.valueOf(memberId)};
        // Update the existing row, otherwise insert a new one
        if (exists(container, bookId, pageNo, memberId)) {
            container.update("check_status", cv, whereClause, whereArgs);
        } else {
            // Keys are put as strings; the INTEGER affinity of these columns makes SQLite store
            // them as integers, so later lookups by number still match.
            cv.put("book_id", String.valueOf(bookId));
            cv.put("member_id", String.valueOf(memberId));
            cv.put("page_no", String.valueOf(pageNo));
            container.insert("check_status", null, cv);
        }

    }

    /**
     * True when at least one row matches all three keys; a null cursor counts as no row.
     */
    public boolean exists(ViewerAccessor container, int bookId, int pageNo, int memberId) {
        String table = "check_status";
        String[] columns = new String[]{"page_no"};
        String selection = "book_id =? AND "
                + "page_no =? AND "
                + "member_id =?";
        String[] selectionArgs = new String[]{String.valueOf(bookId), String.valueOf(pageNo), String.valueOf(memberId)};

        Cursor cursor = container.query(table, columns, selection, selectionArgs,
                null, null, null);

        boolean exists = cursor != null && cursor.getCount() != 0;

        container.closeCursor(cursor);

        return exists;
    }

}
