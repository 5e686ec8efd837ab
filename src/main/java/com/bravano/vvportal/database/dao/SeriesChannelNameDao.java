/*
 * Stores one display name per (page id, app id) pair in series_channel_name. getName returns an
 * empty string when no row exists. save checks exists and then updates or inserts. saveAsync runs
 * save on the RxJava io scheduler with an accessor it obtains and releases itself.
 */
package com.bravano.vvportal.database.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameDao {

    /**
     * Returns "" rather than null when no row matches. With several matches, only the first row is
     * read.
     */
    public static String getName(BookshelfAccessor accessor, int pageId, int appId) {
        final String WHERE_CLAUSE = "page_id =? AND target_app_id =?";
        Cursor cursor = accessor.query("series_channel_name", new String[]{"name_text"},
                WHERE_CLAUSE, new String[]{String.valueOf(pageId), String.valueOf(appId)},
                null, null, null);

        String name = "";
        if (null != cursor && cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name_text"));
        }
        accessor.closeCursor(cursor);

        return name;
    }

    /**
     * The subscription result is not kept, which is why the lint check is suppressed. Exceptions
     * from save are logged inside the block, and release runs in finally, so every getAccessor
     * call here is paired with a release.
     */
    @SuppressLint("CheckResult")
    public static void saveAsync(int pageId, int appId, String name) {
        Completable.create(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                save(accessor, pageId, appId, name);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, ErrorLogger::log);
    }

    /**
     * The existence check and the write are separate statements, not one operation.
     */
    public static void save(BookshelfAccessor accessor, int pageId, int appId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("target_app_id", appId);
        cv.put("page_id", pageId);
        cv.put("name_text", name);

        if (exists(accessor, pageId, appId)) {
            final String WHERE_CLAUSE = "page_id =? AND target_app_id =?";
            accessor.update("series_channel_name", cv, WHERE_CLAUSE, new String[]{String.valueOf(pageId), String.valueOf(appId)});
        } else {
            accessor.insert("series_channel_name", "target_app_id", cv);
        }
    }

    public static boolean exists(BookshelfAccessor accessor, int pageId, int appId) {
        final String WHERE_CLAUSE = "page_id =? AND target_app_id =?";
        Cursor cursor = accessor.query("series_channel_name", new String[]{"name_text"},
                WHERE_CLAUSE, new String[]{String.valueOf(pageId), String.valueOf(appId)},
                null, null, null);

        boolean exists = null != cursor && cursor.getCount() != 0;
        accessor.closeCursor(cursor);
        return exists;
    }
}
