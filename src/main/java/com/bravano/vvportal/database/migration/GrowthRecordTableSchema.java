/*
 * Creates growth_record, with integer ids and real weight, height and head_cir columns. A
 * composite index on gr_user_id then gr_ct lets one user's rows be found and ordered by gr_ct
 * through the index.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class GrowthRecordTableSchema {
    public static void createGrowthRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE growth_record"
                + "(gr_id INTEGER DEFAULT 0"
                + ",gr_user_id INTEGER DEFAULT 0"
                + ",gr_weight REAL DEFAULT 0"
                + ",gr_height REAL DEFAULT 0"
                + ",gr_head_cir REAL DEFAULT 0"
                + ",gr_ct INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);

        sql = "CREATE INDEX tbl_growth_record_uid_ct ON growth_record("
                + "gr_user_id,"
                + "gr_ct"
                + ")";
        db.execSQL(sql);
    }
}
