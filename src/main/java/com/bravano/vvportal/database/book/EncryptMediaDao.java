/*
 * Records where encrypted videos of a book are saved locally, one row per book, video, format and
 * definition in encrypt_media_info, through a caller-supplied ViewerAccessor and a lazily created
 * singleton. Rows are written by saveEncryptMedia, found by all four keys in loadEncryptMedia and
 * dropped per book by deleteByBookId.
 */
package com.bravano.vvportal.database.book;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;

public class EncryptMediaDao {
    private static volatile EncryptMediaDao instance;

    public static EncryptMediaDao getInstance() {
        if (instance == null) {
            synchronized (EncryptMediaDao.class) {
                if (instance == null) {
                    instance = new EncryptMediaDao();
                }
            }
        }
        return instance;
    }

    private EncryptMediaDao() {
    }

    public EncryptMediaInfo loadEncryptMedia(ViewerAccessor accessor, int bookId, String videoId, int format, int definition) {
        EncryptMediaInfo emi = null;
        String where = "book_id =? AND video_id =? AND format =? AND definition =?";
        // All four keys must match; a null videoId is bound as the text "null" by String.valueOf.
        String[] params = new String[]{String.valueOf(bookId), String.valueOf(videoId), String.valueOf(format), String.valueOf(definition)};
        Cursor cursor = accessor.query("encrypt_media_info", null,
                where, params, null, null, null);
        // Any exception while reading is printed and the method returns null, the same as when
        // nothing matches; the finally block closes the cursor on both paths.
        try {
            if (null != cursor) {
                if (cursor.moveToNext()) {
                    int serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
                    String localSavePath = cursor.getString(cursor.getColumnIndex("local_save_path"));
                    emi = new EncryptMediaInfo(serviceId, bookId, videoId, format, definition, localSavePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            accessor.closeCursor(cursor);
        }
        return emi;
    }

    public void deleteByBookId(ViewerAccessor accessor, int bookId) {
        accessor.delete("encrypt_media_info", "book_id =?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Inserts without removing earlier rows for the same keys; loadEncryptMedia takes whichever
     * matching row the cursor returns first. A null emi is ignored.
     */
    public void saveEncryptMedia(ViewerAccessor accessor, EncryptMediaInfo emi) {
        if (emi == null) return;
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("book_id", emi.bookId);
        cv.put("service_id", emi.serviceId);
        cv.put("video_id", emi.videoId);
        cv.put("format", emi.format);
        cv.put("definition", emi.definition);
        cv.put("local_save_path", emi.localSavePath);
        accessor.insert("encrypt_media_info", "book_id", cv);
    }
}
