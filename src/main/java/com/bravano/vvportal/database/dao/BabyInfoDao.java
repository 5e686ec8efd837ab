/*
 * Persists the baby profile of the member held by VVPApplication.instance in the baby_info table,
 * keyed by baby_uid set to that member's id, so both methods touch only that member's row.
 * getBabyInfo combines the row with the latest growth item from GrowthRecordDao and restores the
 * rare-disease flags from a stored string, while saveBabyInfo replaces the row and stores the
 * flags via serializeFlags.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.database.connection.BookshelfAccessor;

public class BabyInfoDao {
    private static volatile BabyInfoDao instance;

    private BabyInfoDao() {}

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * threads race on the first call.
     */
    public static BabyInfoDao getInstance() {
        if(instance == null) {
            synchronized (BabyInfoDao.class) {
                if(instance == null) {
                    instance = new BabyInfoDao();
                }
            }
        }
        return instance;
    }

    // Returns null when no record exists for the current user
    public GrowthRecord getBabyInfo(BookshelfAccessor accessor) {
        GrowthRecord growthRecord = null;
        // The member id is read from the application at call time, so the row fetched depends on
        // which member is current then.
        Cursor cursor = accessor.query("baby_info", null, "baby_uid =?",
                new String[]{String.valueOf(VVPApplication.instance.member.id)}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            // The latest growth item is fetched through the same accessor, and only when a profile
            // row exists.
            GrowthItem item = GrowthRecordDao.getInstance().getLatestGrowthRecord(accessor);
            growthRecord = new GrowthRecord(VVPApplication.instance.member.id,
                    cursor.getInt(cursor.getColumnIndex("baby_stage")),
                    cursor.getLong(cursor.getColumnIndex("baby_due_date")),
                    cursor.getInt(cursor.getColumnIndex("baby_ges_week")),
                    cursor.getInt(cursor.getColumnIndex("baby_sex")),
                    cursor.getLong(cursor.getColumnIndex("baby_birthday")),
                    cursor.getString(cursor.getColumnIndex("baby_nickname")),
                    cursor.getString(cursor.getColumnIndex("baby_blood_type")),
                    null,
                    item
            );
            // baby_rare_disease holds the string produced by serializeFlags, and parseFlags
            // restores those flags onto the record after construction.
            String diseases = cursor.getString(cursor.getColumnIndex("baby_rare_disease"));
            growthRecord.parseFlags(diseases);
        }
        accessor.closeCursor(cursor);
        return growthRecord;
    }

    public void saveBabyInfo(BookshelfAccessor accessor, GrowthRecord record) {
        // The row is replaced by deleting then inserting, and the uid always comes from the
        // application's current member, not from the record argument.
        accessor.delete("baby_info", "baby_uid =?", new String[]{String.valueOf(VVPApplication.instance.member.id)});
        ContentValues values = new ContentValues();
        values.put("baby_uid", VVPApplication.instance.member.id);
        // Field-to-column mapping: type goes to baby_stage, timestamp to baby_due_date and note to
        // baby_blood_type, and getBabyInfo reads the same columns back into the same constructor
        // positions.
        values.put("baby_stage", record.type);
        values.put("baby_due_date", record.timestamp);
        values.put("baby_ges_week", record.gestationWeeks);
        values.put("baby_sex", record.gender);
        values.put("baby_birthday", record.birthday);
        values.put("baby_nickname", record.name);
        values.put("baby_blood_type", record.note);
        values.put("baby_rare_disease", record.serializeFlags());

        accessor.insert("baby_info", null, values);
    }

}
