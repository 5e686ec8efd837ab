/*
 * Creates the baby_info table, then an index on baby_uid so lookups by that column can avoid a
 * full scan.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BabyInfoTableSchema {
    public static void createBabyInfoTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE baby_info"
                + "(baby_stage INTEGER DEFAULT 0"
                + ",baby_uid INTEGER DEFAULT 0"
                + ",baby_due_date INTEGER DEFAULT 0"
                + ",baby_ges_week INTEGER DEFAULT 0"
                + ",baby_sex INTEGER DEFAULT 0"
                + ",baby_birthday INTEGER DEFAULT 0"
                + ",baby_nickname TEXT DEFAULT ''"
                + ",baby_blood_type TEXT DEFAULT ''"
                + ",baby_rare_disease TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);

        // The index is built after the table because CREATE INDEX needs baby_info to exist.
        // Neither statement uses IF NOT EXISTS, so a second run fails at the CREATE TABLE.
        sql = "CREATE INDEX tbl_baby_info_id ON baby_info("
                + "baby_uid)";
        db.execSQL(sql);
    }
}
