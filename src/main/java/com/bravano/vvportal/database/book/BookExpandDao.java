/*
 * Keeps one book-kind number per book in the book_expand table, going through a caller-supplied
 * ViewerAccessor; the lazily created singleton holds no state of its own.
 */
package com.bravano.vvportal.database.book;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.model.IntPair;

public class BookExpandDao {
    private static volatile BookExpandDao instance;

    public static BookExpandDao getInstance() {
        if (instance == null) {
            synchronized (BookExpandDao.class) {
                if (instance == null) {
                    instance = new BookExpandDao();
                }
            }
        }
        return instance;
    }

    private BookExpandDao() {
    }

    /**
     * Returns null when there is no row or no cursor; otherwise the first row becomes
     * IntPair(book_kind, bookId), e.g. kind 2 for book 15 gives first=2, second=15.
     */
    public IntPair loadBookExpand(ViewerAccessor accessor, int bookId) {
        IntPair bookExpand = null;
        Cursor cursor = accessor.query("book_expand", null,
                "book_id =?", new String[]{String.valueOf(bookId)}, null, null, null);
        if (null != cursor) {
            if (cursor.moveToNext()) {
                int bookKind = cursor.getInt(cursor.getColumnIndex("book_kind"));
                bookExpand = new IntPair(bookKind, bookId);
            }
            accessor.closeCursor(cursor);
        }
        return bookExpand;
    }

    public void saveBookExpand(ViewerAccessor accessor, IntPair bookExpand) {
        // Deleting the book's rows before inserting makes a repeated save replace the value
        // instead of adding a second row.
        accessor.delete("book_expand", "book_id =?", new String[]{String.valueOf(bookExpand.second)});
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookExpand.second);
        cv.put("book_kind", bookExpand.first);
        accessor.insert("book_expand", null, cv);
    }
}
