/*
 * Stores growth measurements (weight, height, head circumference and a timestamp) in growth_record
 * and turns rows back into GrowthItem objects. Every method except insertGrowthRecord scopes rows
 * by the id of VVPApplication.instance.member, so a member must be set before those are called.
 * Reads order by gr_ct descending, which puts the newest row first. saveGrowthRecords replaces the
 * member's whole set, while insert and update touch a single record.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.database.connection.BookshelfAccessor;

import java.util.ArrayList;
import java.util.List;

public class GrowthRecordDao {

    private static volatile GrowthRecordDao instance = null;

    private GrowthRecordDao() {
    }

    public static GrowthRecordDao getInstance() {
        if (instance == null) {
            synchronized (GrowthRecordDao.class) {
                if (instance == null) {
                    instance = new GrowthRecordDao();
                }
            }
        }
        return instance;
    }

    public List<GrowthItem> getGrowthRecords(BookshelfAccessor bookshelfAccessor) {
        List<GrowthItem> list = new ArrayList<>();

        String where = "gr_user_id =?";

        // Rows come back newest first by gr_ct. Each GrowthItem gets the current member's id
        // rather than a value read from the row.
        Cursor c = bookshelfAccessor.query("growth_record", null, where, new String[]{String.valueOf(VVPApplication.instance.member.id)}, null, null, "gr_ct DESC ");

        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("gr_id"));
                double wt = c.getDouble(c.getColumnIndex("gr_weight"));
                double ht = c.getDouble(c.getColumnIndex("gr_height"));
                double hc = c.getDouble(c.getColumnIndex("gr_head_cir"));
                long ct = c.getLong(c.getColumnIndex("gr_ct"));
                list.add(new GrowthItem(id, VVPApplication.instance.member.id, wt, ht, hc, ct));
            }
        }
        bookshelfAccessor.closeCursor(c);

        return list;
    }

    public void deleteGrowthRecord(BookshelfAccessor bookshelfAccessor, GrowthItem item) {
        String where = "gr_user_id =? AND gr_id =?";
        bookshelfAccessor.delete("growth_record", where, new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(item.recordId)});
    }

    public void saveGrowthRecords(BookshelfAccessor bookshelfAccessor, List<GrowthItem> list) {
        // Deleting first makes this a full replace: afterwards the stored set matches the list
        // exactly, and an empty list leaves the member with no records.
        bookshelfAccessor.delete("growth_record", "gr_user_id =?", new String[]{String.valueOf(VVPApplication.instance.member.id)});

        ContentValues values = new ContentValues();
        // The same ContentValues is cleared and refilled for each item, so no column carries over
        // between inserts.
        for (GrowthItem item : list) {
            values.clear();
            values.put("gr_id", item.recordId);
            values.put("gr_user_id", VVPApplication.instance.member.id);
            values.put("gr_weight", item.weight);
            values.put("gr_height", item.height);
            values.put("gr_head_cir", item.headCircumference);
            values.put("gr_ct", item.timestamp);

            bookshelfAccessor.insert("growth_record", null, values);
        }
    }

    public GrowthItem getLatestGrowthRecord(BookshelfAccessor bookshelfAccessor) {
        GrowthItem item = null;

        String where = "gr_user_id =?";
        Cursor c = bookshelfAccessor.query("growth_record", null, where, new String[]{String.valueOf(VVPApplication.instance.member.id)}, null, null, "gr_ct DESC ");

        if (c != null) {
            // Only the first row of the descending gr_ct order is read, which gives the newest
            // record. The result is null when the member has no records.
            if (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("gr_id"));
                double wt = c.getDouble(c.getColumnIndex("gr_weight"));
                double ht = c.getDouble(c.getColumnIndex("gr_height"));
                double hc = c.getDouble(c.getColumnIndex("gr_head_cir"));
                long ct = c.getLong(c.getColumnIndex("gr_ct"));
                item = new GrowthItem(id, VVPApplication.instance.member.id, wt, ht, hc, ct);
            }
        }

        bookshelfAccessor.closeCursor(c);

        return item;
    }

    /**
     * Writes one row with the item's own gr_id and deletes nothing first.
     */
    public void insertGrowthRecord(BookshelfAccessor bookshelfAccessor, GrowthItem growthItem) {
        ContentValues values = new ContentValues();
        values.put("gr_weight", growthItem.weight);
        values.put("gr_height", growthItem.height);
        values.put("gr_head_cir", growthItem.headCircumference);
        values.put("gr_ct", growthItem.timestamp);
        values.put("gr_id", growthItem.recordId);
        values.put("gr_user_id", growthItem.recordType);
        bookshelfAccessor.insert("growth_record", null, values);
    }

    public void updateGrowthRecord(BookshelfAccessor bookshelfAccessor, GrowthItem growthItem) {
        // Matches on the current member and the item's recordId. Only the four measurement columns
        // are written, so gr_id and the owner column keep their values.
        String where = "gr_user_id =? AND gr_id =?";
        String[] whereArgs = new String[]{String.valueOf(VVPApplication.instance.member.id), String.valueOf(growthItem.recordId)};

        ContentValues values = new ContentValues();
        values.put("gr_weight", growthItem.weight);
        values.put("gr_height", growthItem.height);
        values.put("gr_head_cir", growthItem.headCircumference);
        values.put("gr_ct", growthItem.timestamp);
        bookshelfAccessor.update("growth_record", values, where, whereArgs);
    }
}
