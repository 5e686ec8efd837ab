/*
 * Reads and writes rows of the download_info table through a ViewerAccessor as Book2 objects, and
 * reads page width and height from book_info. queryOrCreateDownload combines a stored row with
 * book data from BookItemFactory and inserts a zeroed row when none exists, while findDownload
 * only reads. Each cursor is passed to the accessor's closeCursor after reading.
 */
package com.bravano.vvportal.download.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.PageSizeRecord;

public class DownloadInfoStore {
    private DownloadInfoStore() {
    }

    private static volatile DownloadInfoStore instance;

    public static DownloadInfoStore getInstance() {
        if (instance == null) {
            synchronized (DownloadInfoStore.class) {
                if (instance == null) {
                    instance = new DownloadInfoStore();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the result from the first matching row with empty parentId and playable, mediaId 0
     * and -1 as buildFromCursor's memberId. Returns null when no row matches.
     */
    public Book2 findDownload(ViewerAccessor viewerAccessor, int bookId, int memberId) {
        Cursor c = viewerAccessor.query("download_info", getColumns(), "download_book_id =? AND download_member_id =?",
                new String[]{String.valueOf(bookId), String.valueOf(memberId)}, null, null, null);

        Book2 item = null;
        if (c != null && c.moveToNext()) {
            item = buildFromCursor(c, "", "", 0, -1);
        }

        viewerAccessor.closeCursor(c);
        return item;
    }

    /**
     * Looks up the row by book_id alone and returns null when none exists.
     */
    public PageSizeRecord findPageSize(ViewerAccessor viewerAccessor, int bookId, int memberId) {
        Cursor c = viewerAccessor.query("book_info", new String[]{"book_width", "book_height"}, "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        PageSizeRecord size = null;
        if (c != null && c.moveToNext()) {
            size = new PageSizeRecord(c.getInt(c.getColumnIndex("book_width")), c.getInt(c.getColumnIndex("book_height")));
        }
        viewerAccessor.closeCursor(c);
        return size;
    }

    public Book2 queryOrCreateDownload(ViewerAccessor viewerAccessor, BookshelfAccessor bookshelfAccessor, int bookId, int memberId, boolean offline, boolean selected) {
        Book2 e = null;
        // The query filters by the signed-in member's id from VVPApplication, while the memberId
        // argument is what buildFromCursor and insertDownload receive.
        String[] whereArgs = new String[]{String.valueOf(bookId), String.valueOf(VVPApplication.instance.member.id)};
        String sWhere = "download_book_id =? AND download_member_id =?";
        String[] columns = getColumns();
        BookItemFactory bookItemFactory = BookItemFactory.getInstance();
        // di must be non-null because its parentId, playable and mediaId are read on every path.
        Book2 di = bookItemFactory.getBook(bookshelfAccessor, viewerAccessor, bookId);

        Cursor c = viewerAccessor.query("download_info", columns, sWhere, whereArgs, null, null, null);
        if (c != null) {
            // If several rows match, the last row read wins.
            while (c.moveToNext()) {
                e = buildFromCursor(c, di.parentId, di.playable, di.mediaId, memberId);
            }
        }

        viewerAccessor.closeCursor(c);
        return mergeDownload(viewerAccessor, bookId, memberId, offline, selected, e, di);
    }

    /**
     * Deletes this book's rows for every member.
     */
    public void deleteDownload(ViewerAccessor viewerAccessor, int bookId) {
        String sWhere = "download_book_id =?";
        String[] whereArgs = new String[] {String.valueOf(bookId)};
        viewerAccessor.delete("download_info", sWhere, whereArgs);
    }

    /**
     * The memberId argument becomes Book2's second constructor argument and the stored
     * download_member_id the third. selected always starts false.
     */
    private Book2 buildFromCursor(Cursor c, String parentId, String playable, int mediaId, int memberId) {
        return new Book2(c.getInt(c.getColumnIndex("download_book_id")),
                memberId,
                c.getInt(c.getColumnIndex("download_member_id")),
                c.getInt(c.getColumnIndex("download_media_progress")),
                c.getInt(c.getColumnIndex("download_pdf_progress")),
                c.getInt(c.getColumnIndex("download_media_status")),
                c.getInt(c.getColumnIndex("download_pdf_status")),
                c.getInt(c.getColumnIndex("download_is_offline")) == 1,
                false,
                parentId,
                playable,
                mediaId);
    }

    private String[] getColumns() {
        return new String[]{"download_book_id", "download_member_id", "download_media_progress",
                "download_pdf_progress", "download_media_status", "download_pdf_status", "download_is_offline"};
    }

    /**
     * A row is inserted only when none was found. For an existing row, offline can only switch on,
     * and selected is overwritten. These changes stay on the returned object and are not written
     * to the table here.
     */
    private Book2 mergeDownload(ViewerAccessor viewerAccessor, int bookId, int memberId, boolean offline, boolean selected, Book2 e, Book2 di) {
        if (e == null) {
            e = insertDownload(viewerAccessor, bookId, memberId, offline, selected, di.parentId, di.playable, di.mediaId);
        } else {
            if (!e.offline) {
                e.offline = offline;
            }
            e.selected = selected;
        }
        return e;
    }

    private Book2 insertDownload(ViewerAccessor viewerAccessor, int bookId, int memberId, boolean offline, boolean selected, String parentId, String playable, int mediaId) {
        // New entries start with both progress values and both status values at 0.
        Book2 e = new Book2(bookId, memberId, VVPApplication.instance.member.id, 0, 0, 0, 0, offline, selected, parentId, playable, mediaId);

        ContentValues cv = new ContentValues();
        cv.put("download_book_id", e.bookId);
        cv.put("download_member_id", e.memberId);
        cv.put("download_media_progress", e.mediaProgress);
        cv.put("download_pdf_progress", e.pdfProgress);
        cv.put("download_media_status", e.mediaStatus);
        cv.put("download_pdf_status", e.pdfStatus);
        // Offline is stored as 1 and not offline as 2, and buildFromCursor treats only 1 as
        // offline.
        cv.put("download_is_offline", e.offline ? 1 : 2);
        viewerAccessor.insert("download_info", "download_book_id", cv);

        return e;
    }
}
