/*
 * Stores the ad list from AppConfig in the app_ad table and reads it back, one row per
 * AppConfig.Ad with its three image URLs flattened into columns. saveAds replaces the whole table
 * and getAds rebuilds objects from whatever rows exist; both work through the BookshelfAccessor
 * the caller passes in.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.data.book.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AdDao {
    private static volatile AdDao instance;

    private AdDao() {}

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance is
     * published, and the second null check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static AdDao getInstance() {
        if(instance == null) {
            synchronized (AdDao.class) {
                if(instance == null) {
                    instance = new AdDao();
                }
            }
        }
        return instance;
    }

    public List<AppConfig.Ad> getAds(BookshelfAccessor accessor) {
        List<AppConfig.Ad> result = new ArrayList<>();
        // All selection and ordering arguments are null, so every row comes back in whatever order
        // the database yields.
        Cursor cursor = accessor.query("app_ad", null, null, null, null, null, null);
        // A null cursor leaves the result list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // saveAds fills image_url_full, image_url and image_url_pad from smallUrl,
                // mediumUrl and largeUrl, and they are passed here in that column order.
                AppConfig.Ad.AdImages adImage = new AppConfig.Ad.AdImages(
                        cursor.getString(cursor.getColumnIndex("image_url_full")),
                        cursor.getString(cursor.getColumnIndex("image_url")),
                        cursor.getString(cursor.getColumnIndex("image_url_pad"))
                );

                AppConfig.Ad ad = new AppConfig.Ad(
                        cursor.getString(cursor.getColumnIndex("link_url")),
                        adImage,
                        cursor.getLong(cursor.getColumnIndex("duration")),
                        cursor.getInt(cursor.getColumnIndex("skip_status")),
                        cursor.getInt(cursor.getColumnIndex("link_status")),
                        cursor.getInt(cursor.getColumnIndex("logo_status")),
                        cursor.getString(cursor.getColumnIndex("logo_url")),
                        cursor.getInt(cursor.getColumnIndex("memo"))
                );
                result.add(ad);
            }
        }
        accessor.closeCursor(cursor);
        return result;
    }

    public void saveAds(BookshelfAccessor accessor, List<AppConfig.Ad> ads) {
        // Wipe away old records first
        accessor.delete("app_ad", "1=1", null);
        ContentValues values = new ContentValues();
        for (AppConfig.Ad ad : ads) {
            // One ContentValues is reused for every ad, so clearing it first keeps a value from
            // the previous ad from leaking into the next insert.
            values.clear();
            values.put("link_url", ad.linkUrl);
            values.put("image_url_full", ad.images.smallUrl);
            values.put("image_url", ad.images.mediumUrl);
            values.put("image_url_pad", ad.images.largeUrl);
            values.put("duration", ad.duration);
            values.put("skip_status", ad.skipStatus);
            values.put("link_status", ad.linkStatus);
            values.put("logo_status", ad.logoStatus);
            values.put("logo_url", ad.logoUrl);
            values.put("memo", ad.memo);
            accessor.insert("app_ad", null, values);
        }
    }

}
