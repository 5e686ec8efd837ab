/*
 * Creates search, a one-column table of keywords with no key, so repeated keywords are kept.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class SearchTable {
    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search(" +
                "search_keyword TEXT DEFAULT ''" +
                ")");
    }
}
