/*
 * Stores two introduction texts per book in tbl_book_detail, keyed by book_id: saveBookDetail
 * replaces any row for the id, and getBookIntro returns both texts as a two-element array.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;

public class BookDetailDao {
    private static volatile BookDetailDao instance;

    private BookDetailDao() {}

    /**
     * Double-checked locking on a volatile field keeps this to one instance across threads.
     */
    public static BookDetailDao getInstance() {
        if(instance == null) {
            synchronized (BookDetailDao.class) {
                if(instance == null) {
                    instance = new BookDetailDao();
                }
            }
        }
        return instance;
    }

    public void saveBookDetail(BookshelfAccessor accessor, int collectionId, String detail1, String detail2) {
        accessor.delete("tbl_book_detail", "book_id =?", new String[]{String.valueOf(collectionId)});
        ContentValues v = new ContentValues();
        // The id is written as its string form, matching the string argument that both the delete
        // and the query use.
        v.put("book_id", String.valueOf(collectionId));
        v.put("book_intro", detail1);
        v.put("book_intro_2", detail2);
        accessor.insert("tbl_book_detail", "book_id", v);
    }

    public String[] getBookIntro(BookshelfAccessor accessor, int collectionId) {
        String detail1 = "";
        String detail2 = "";
        Cursor cursor = accessor.query("tbl_book_detail", null, "book_id =?",
                new String[]{String.valueOf(collectionId)}, null, null, null);

        // With no row both entries stay as empty strings, but a stored NULL column comes back from
        // getString as null.
        if (cursor != null && cursor.moveToNext()) {
            detail1 = cursor.getString(cursor.getColumnIndex("book_intro"));
            detail2 = cursor.getString(cursor.getColumnIndex("book_intro_2"));
        }
        accessor.closeCursor(cursor);
        return new String[]{detail1, detail2};
    }
}
