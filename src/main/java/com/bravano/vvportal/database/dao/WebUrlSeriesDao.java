/*
 * Maintains rel_web_url_series, which links web URL annotations to a series for each app id, with
 * an order and a status value. replaceWebUrlSeries swaps the whole set of links for one series and
 * app pair. clearSecondaryStatusRecords drops every row with status 16 across all series and apps.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.model.Annotation;

import java.util.List;

public class WebUrlSeriesDao {

    private static volatile WebUrlSeriesDao instance = null;

    private WebUrlSeriesDao() {
    }

    public static WebUrlSeriesDao getInstance() {
        if (instance == null) {
            synchronized (WebUrlSeriesDao.class) {
                if (instance == null) {
                    instance = new WebUrlSeriesDao();
                }
            }
        }
        return instance;
    }

    /**
     * Clears first, so one ContentValues can be refilled for each annotation.
     */
    private void fillWebUrlValues(ContentValues values, Annotation url, int appId, int status) {
        values.clear();
        values.put("web_url_id", url.webUrlId);
        values.put("series_id", url.seriesId);
        values.put("service_id", url.serviceId);
        values.put("service_type", url.serviceType);
        values.put("web_order", url.webOrder);
        values.put("app_id", appId);
        values.put("series_secondary_status", status);
    }

    public void clearSecondaryStatusRecords(BookshelfAccessor bookshelfAccessor) {
        String where = "series_secondary_status =?";
        bookshelfAccessor.delete("rel_web_url_series", where, new String[]{String.valueOf(16)});
    }

    public void replaceWebUrlSeries(BookshelfAccessor bookshelfAccessor, int seriesId, List<Annotation> webUrlArray, int appId, int status) {
        String where = "series_id =? AND app_id =?";
        String[] whereArgs = new String[]{String.valueOf(seriesId), String.valueOf(appId)};
        // Deleting before inserting makes the stored links equal the given list, and an empty list
        // just removes the pair's links.
        bookshelfAccessor.delete("rel_web_url_series", where, whereArgs);

        ContentValues values = new ContentValues();
        for (Annotation url : webUrlArray) {
            fillWebUrlValues(values, url, appId, status);
            bookshelfAccessor.insert("rel_web_url_series", "series_id", values);
        }
    }
}
