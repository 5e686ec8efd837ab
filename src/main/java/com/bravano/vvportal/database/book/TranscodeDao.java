/*
 * Stores and reads the video stream rows of a book in the "transcode_info" table through a
 * caller-supplied ViewerAccessor, behind one shared lazily created instance. Inserting writes a
 * whole list of VideoStream objects inside one transaction, and deleting removes rows by book id.
 * Reading goes through getEncryptedTranscodes, which builds a filter and sort order and hands them
 * to queryTranscodes, where each cursor row becomes a VideoStream appended to the caller's list.
 */
package com.bravano.vvportal.database.book;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.multimedia.video.core.VideoStream;

import java.util.ArrayList;
import java.util.List;

public class TranscodeDao {
    /**
     * Volatile makes the double-checked locking in getInstance see a fully built object once
     * another thread has published it.
     */
    private static volatile TranscodeDao instance = null;

    private TranscodeDao() {
    }

    public static TranscodeDao getInstance() {
        if (instance == null) {
            synchronized (TranscodeDao.class) {
                // Checked again under the lock because two threads can both pass the first check
                // before either creates the object.
                if (instance == null) {
                    instance = new TranscodeDao();
                }
            }
        }
        return instance;
    }

    public void insertTranscodes(final ViewerAccessor accessor, List<VideoStream> videoStreamList) {
        // Null or empty input returns before any transaction is opened.
        if (videoStreamList == null || videoStreamList.isEmpty()) {
            return;
        }
        accessor.beginTransaction();
        ContentValues values = new ContentValues();
        for (VideoStream videoStream : videoStreamList) {
            // One ContentValues is reused for every row, so it is cleared before each row is
            // filled.
            values.clear();
            values.put("book_id", videoStream.bookId);
            values.put("service_id", videoStream.serviceId);
            values.put("video_id", videoStream.videoId);
            // The audio flag is stored as 1 for audio and 2 otherwise; queryTranscodes treats only
            // 1 as audio, so 2 reads back as false.
            values.put("is_audio", videoStream.isAudio ? 1 : 2);
            values.put("format", videoStream.format);
            values.put("size", videoStream.fileSize);
            values.put("definition", videoStream.definition);
            values.put("duration", videoStream.duration);
            values.put("width", videoStream.width);
            values.put("height", videoStream.height);
            values.put("status", videoStream.status);
            values.put("encrypt", videoStream.encrypt);
            accessor.insert("transcode_info", "book_id", values);
        }
        accessor.setTransactionSuccessful();
        accessor.endTransaction();
    }

    /**
     * Removes every row for the book, whatever its service or video id.
     */
    public void deleteTranscodes(final ViewerAccessor accessor, int bookId) {
        accessor.delete("transcode_info",
                "book_id =?",
                new String[]{String.valueOf(bookId)});
    }

    public ArrayList<VideoStream> getEncryptedTranscodes(final ViewerAccessor accessor, int bookId, int serviceId, String videoId) {
        ArrayList<VideoStream> transcodes = new ArrayList<>();
        // A null video id skips the query and yields an empty list.
        if (videoId != null) {
            queryTranscodes(accessor, bookId, transcodes, null,
                    "book_id =? AND service_id =? AND video_id =? AND encrypt = 1",
                    new String[]{String.valueOf(bookId), String.valueOf(serviceId), videoId},
                    "definition DESC ");
        }
        return transcodes;
    }

    /**
     * The book id is not read from the cursor; the caller's value is reused, which matches each
     * row because the filter selects on book_id.
     */
    private void queryTranscodes(final ViewerAccessor accessor, int bookId, ArrayList<VideoStream> list,
                                 String[] columns, String selection, String[] values, String orderBy) {
        Cursor c = accessor.query("transcode_info", columns, selection, values,
                null, null,
                orderBy);
        if (c != null) {
            while (c.moveToNext()) {
                int sid = c.getInt(c.getColumnIndex("service_id"));
                String url = c.getString(c.getColumnIndex("video_id"));
                boolean isAudio = c.getInt(c.getColumnIndex("is_audio")) == 1;
                int format = c.getInt(c.getColumnIndex("format"));
                long fileSize = c.getLong(c.getColumnIndex("size"));
                int definition = c.getInt(c.getColumnIndex("definition"));
                long duration = c.getInt(c.getColumnIndex("duration"));
                int width = c.getInt(c.getColumnIndex("width"));
                int height = c.getInt(c.getColumnIndex("height"));
                int status = c.getInt(c.getColumnIndex("status"));
                int encrypt = c.getInt(c.getColumnIndex("encrypt"));
                // Service id comes before book id here, unlike the column order used in
                // insertTranscodes.
                VideoStream vs = new VideoStream(
                        sid,
                        bookId,
                        url,
                        isAudio,
                        format,
                        fileSize,
                        definition,
                        duration,
                        width,
                        height,
                        status,
                        encrypt);
                list.add(vs);
            }
        }
        // The cursor is handed back to the accessor to close once every row has been read.
        accessor.closeCursor(c);
    }
}
