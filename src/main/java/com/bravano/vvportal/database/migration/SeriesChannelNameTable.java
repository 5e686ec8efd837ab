/*
 * Creates series_channel_name, which maps a pair of page id and target app id to a name.
 * refreshSeriesNames passes the bookshelf database accessor to ThemePrefs.migratePageNames on a
 * background thread.
 */
package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.settings.ThemePrefs;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(page_id,target_app_id)");
    }


    /**
     * Returns at once while the work runs on the io scheduler; the discarded subscription is why
     * CheckResult is suppressed, and it leaves callers no way to wait for or cancel the work.
     */
    @SuppressLint({"CheckResult"})
    public static void refreshSeriesNames() {
        // 在后台线程中执行
        Completable.create(emitter -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                ThemePrefs.migratePageNames(accessor, 1524710833);
            } catch (Exception e1) {
                ErrorLogger.log(e1);
            } finally {
                // Sits in finally so the manager is released even when migratePageNames throws.
                BookshelfDbManager.getInstance().release();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> {

                }, ErrorLogger::log);
    }
}
