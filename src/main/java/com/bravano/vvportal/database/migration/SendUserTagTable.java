/*
 * Creates send_user_tag, which holds user, service id and service type triples with no key or
 * index, so duplicates are kept.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SendUserTagTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE send_user_tag(" +
                "sut_user_id INTEGER DEFAULT 0," +
                "sut_service_id INTEGER DEFAULT 0," +
                "sut_service_type INTEGER DEFAULT 0" +
                ")");
    }
}
