/*
 * Keeps per-page API load timestamps in micro_lib_page_api, keyed by page, app and API ids. Each
 * public method gets the company's MicroLibDatabase from MicroLibManager and picks an accessor
 * with DemoTool.getSearchData. It then does one operation and releases the database in finally, so
 * every getDatabase is paired with a release. saveTime stamps the current time, getTime reads it
 * back, and delete and resetData remove entries.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.database.session.CipherAccessor;
import com.bravano.vvportal.microlib.database.MicroLibDatabase;
import com.bravano.vvportal.microlib.database.MicroLibManager;

import net.sqlcipher.Cursor;

public class PageApiDao {
    private static volatile PageApiDao instance;

    private PageApiDao() {
    }

    public static PageApiDao getInstance() {
        if (instance == null) {
            synchronized (PageApiDao.class) {
                if (instance == null) {
                    instance = new PageApiDao();
                }
            }
        }
        return instance;
    }

    public void delete(int pageId, int appId, int companyId, String libraryDesc, int apiId) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        CipherAccessor d = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));

        // Errors are printed and swallowed, so the caller gets no signal whether the row was
        // removed.
        try {
            d.delete("micro_lib_page_api",
                    "page_id =? AND app_id =? AND api_id =?",
                    new String[]{String.valueOf(pageId), String.valueOf(appId), String.valueOf(apiId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            microLibDatabase.release();
        }
    }

    public long getTime(int pageId, int appId, int companyId, String libraryDesc, int apiId) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        CipherAccessor d = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        Cursor cursor = null;
        // Stays 0 when no row matches or the query throws, so callers see 0 as "no recorded time".
        long time = 0;

        try {
            cursor = d.query("micro_lib_page_api", new String[]{"time"},
                    "page_id =? AND app_id =? AND api_id =?",
                    new String[]{String.valueOf(pageId), String.valueOf(appId), String.valueOf(apiId)},
                    null, null, null);

            if (cursor != null) {
                // If several rows match, the loop ends holding the last row's time.
                while (cursor.moveToNext()) {
                    time = cursor.getLong(cursor.getColumnIndex("time"));
                }
            }

            d.closeCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the database taken from MicroLibManager is always
            // released.
            microLibDatabase.release();
        }
        return time;
    }

    public void saveTime(int pageId, int appId, int companyId, String libraryDesc, int apiId) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        CipherAccessor d = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        try {
            // Delete-then-insert acts as an upsert: writes made only through this method leave at
            // most one row per page/app/api triple.
            d.delete("micro_lib_page_api",
                    "page_id =? AND app_id =? AND api_id =?",
                    new String[]{String.valueOf(pageId), String.valueOf(appId), String.valueOf(apiId)});
            ContentValues values = new ContentValues();
            // Milliseconds since the epoch; this is the value getTime later returns.
            values.put("time", System.currentTimeMillis());
            values.put("page_id", pageId);
            values.put("app_id", appId);
            values.put("api_id", apiId);
            d.insert("micro_lib_page_api", "api_id", values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            microLibDatabase.release();
        }
    }

    // Drops the stored load times of a library page so that its data is requested again.
    public void resetData(int appId, int companyId, String libraryDesc, String companyDesc, int pageId) {
        MicroLibDatabase microLibDatabase = MicroLibManager.getInstance().getDatabase(companyId);
        CipherAccessor d = microLibDatabase.getDatabase(DemoTool.getSearchData(companyId, libraryDesc));
        try {
            // Only page_id and app_id are matched, so the rows for every api_id of that page are
            // removed at once.
            d.delete("micro_lib_page_api", "page_id =? AND app_id =?",
                    new String[]{String.valueOf(pageId), String.valueOf(appId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            microLibDatabase.release();
        }
    }
}
