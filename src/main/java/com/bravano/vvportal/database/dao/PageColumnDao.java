/*
 * Keeps one page_column row per channel and book id, holding an is-over flag and a count.
 * savePageColumn works as an upsert: it asks hasPageColumn, then updates or inserts. A value of -1
 * for the channel, the flag or the count means that field is left out of the written values.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.model.PageColumnInfo;
import com.bravano.vvportal.model.Book2;

import java.util.List;

public class PageColumnDao {

    private static volatile PageColumnDao instance = null;

    private PageColumnDao() {
    }

    public static PageColumnDao getInstance() {
        if (instance == null) {
            synchronized (PageColumnDao.class) {
                if (instance == null) {
                    instance = new PageColumnDao();
                }
            }
        }
        return instance;
    }

    public void savePageColumns(BookshelfAccessor bookshelfAccessor, List<Book2> datas, int channelId) {
        ContentValues values = new ContentValues();
        // One ContentValues is shared across the whole list, and savePageColumn clears it before
        // each book.
        for (Book2 book : datas) {
            savePageColumn(bookshelfAccessor, values, book, channelId);
        }
    }

    public void savePageColumn(BookshelfAccessor bookshelfAccessor, ContentValues values, Book2 book, int channelId) {
        values.clear();
        values.put("book_id", book.id);

        if (channelId != -1) {
            values.put("channel_id", channelId);
        }

        int column_is_over = book.columnIsOver;
        if (column_is_over != -1) {
            values.put("column_is_over", column_is_over);
        }

        // The book's levelType is the value stored as column_count.
        int column_count = book.levelType;
        if (column_count != -1) {
            values.put("column_count", column_count);
        }

        // On update, an omitted field keeps its stored value. With channelId -1 the channel column
        // is not written, yet both the lookup and the update still match channel_id against -1.
        if (hasPageColumn(bookshelfAccessor, channelId, book.id)) {
            bookshelfAccessor.update("page_column", values, "book_id =? AND channel_id =?", new String[]{String.valueOf(book.id), String.valueOf(channelId)});
        } else {
            bookshelfAccessor.insert("page_column", "channel_id", values);
        }
    }

    public boolean hasPageColumn(BookshelfAccessor bookshelfAccessor, int channelId, int bookId) {
        String where = "channel_id =? AND book_id =?";
        Cursor c = bookshelfAccessor.query("page_column", new String[]{"column_is_over"}, where, new String[]{String.valueOf(channelId), String.valueOf(bookId)}, null, null, null);
        boolean hasPageColumn = c != null && c.getCount() != 0;
        bookshelfAccessor.closeCursor(c);

        return hasPageColumn;
    }

    public PageColumnInfo getPageColumn(BookshelfAccessor bookshelfAccessor, int channelId, int bookId) {
        String where = "channel_id =? AND book_id =?";
        PageColumnInfo pageColumnInfo = null;

        Cursor c = bookshelfAccessor.query("page_column", null, where, new String[]{String.valueOf(channelId), String.valueOf(bookId)}, null, null, null);
        if (c != null) {
            // Only the first matching row is read. A null result means no row exists for that
            // channel and book.
            if (c.moveToNext()) {
                int isOver = c.getInt(c.getColumnIndex("column_is_over"));
                int count = c.getInt(c.getColumnIndex("column_count"));
                pageColumnInfo = new PageColumnInfo(channelId, bookId, count, isOver);
            }
        }
        bookshelfAccessor.closeCursor(c);

        return pageColumnInfo;
    }
}
