/*
 * Stores and reads one micro_lib_page_extend row per channel through a session the caller
 * supplies, mapping ProductInfo fields onto the table's columns. save deletes the channel's row
 * and inserts a fresh one built by fillValues. queryByChannelId turns the first matching row back
 * into a ProductInfo, or returns null.
 */
package com.bravano.vvportal.microlib.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravano.vvportal.microlib.database.MicroLibSession;
import com.bravano.vvportal.model.ProductInfo;

import net.sqlcipher.Cursor;

public class PageExtendDao {
    private static volatile PageExtendDao instance;

    private PageExtendDao() {
    }

    /**
     * Text fields that are null or empty and int fields equal to -1 are left out, so those columns
     * stay unset in the inserted row. sortIndex, weight and total are always written, as
     * channel_id, page_id and app_id.
     */
    private ContentValues fillValues(ProductInfo i) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(i.title)) {
            values.put("theme_color", i.title);
        }
        if (!TextUtils.isEmpty(i.subtitle)) {
            values.put("color_phone", i.subtitle);
        }
        if (!TextUtils.isEmpty(i.code)) {
            values.put("logo", i.code);
        }
        // -1 means the value is not set
        if (i.category != -1) {
            values.put("nav_icon_color", i.category);
        }

        if (i.level != -1) {
            values.put("bg_color_type", i.level);
        }

        if (!TextUtils.isEmpty(i.description)) {
            values.put("bg_color", i.description);
        }

        if (!TextUtils.isEmpty(i.url)) {
            values.put("history_color", i.url);
        }

        values.put("channel_id", i.sortIndex);
        values.put("page_id", i.weight);
        values.put("app_id", i.total);

        return values;
    }

    public static PageExtendDao getInstance() {
        if (instance == null) {
            synchronized (PageExtendDao.class) {
                if (instance == null) {
                    instance = new PageExtendDao();
                }
            }
        }
        return instance;
    }

    public ProductInfo queryByChannelId(int id, MicroLibSession session) {
        Cursor c = session.query("micro_lib_page_extend", null, "channel_id =?",
                new String[]{String.valueOf(id)}, null, null, null);

        ProductInfo info = null;

        // Only the first matching row is read; if none matches, info stays null and is returned as
        // null.
        if (c != null && c.moveToNext()) {
            String title = c.getString(c.getColumnIndex("theme_color"));
            String subtitle = c.getString(c.getColumnIndex("color_phone"));
            String code = c.getString(c.getColumnIndex("logo"));
            int category = c.getInt(c.getColumnIndex("nav_icon_color"));
            int level = c.getInt(c.getColumnIndex("bg_color_type"));
            String description = c.getString(c.getColumnIndex("bg_color"));
            String url = c.getString(c.getColumnIndex("history_color"));
            int total = c.getInt(c.getColumnIndex("app_id"));
            int weight = c.getInt(c.getColumnIndex("page_id"));

            info = new ProductInfo(title, subtitle, code, category, level, description, url, id, total, weight);
        }
        // Reached whether or not a row was found, so the cursor is closed on both paths.
        session.closeCursor(c);
        return info;
    }

    public void save(ProductInfo i, MicroLibSession session) {
        // Keyed on sortIndex, the same value fillValues writes to channel_id, so saving again
        // replaces the channel's row rather than adding a second one.
        session.delete("micro_lib_page_extend", "channel_id =?",
                new String[]{String.valueOf(i.sortIndex)});

        ContentValues values = fillValues(i);
        // The null-column argument only matters for empty values, and that never happens here
        // because channel_id, page_id and app_id are always put.
        session.insert("micro_lib_page_extend", "bg_color", values);
    }
}
