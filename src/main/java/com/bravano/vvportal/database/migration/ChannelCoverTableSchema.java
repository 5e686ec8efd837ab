/*
 * Creates channel_cover and its channel_id index for either an Android SQLiteDatabase or a
 * SQLCipher database. Both overloads run the same two statements from the private builders, table
 * first so the index has a target.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ChannelCoverTableSchema {
    private static String buildChannelCoverIndexSql() {
        return "CREATE INDEX tbl_channel_cover_channel_id ON channel_cover("
                + "channel_id"
                + ")";
    }

    public static void createChannelCoverSchema(SQLiteDatabase db) {
        db.execSQL(buildChannelCoverTableSql());

        db.execSQL(buildChannelCoverIndexSql());
    }

    /**
     * Same schema for a SQLCipher database, so encrypted and plain stores end up with matching
     * channel_cover tables.
     */
    public static void createChannelCoverSchema(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(buildChannelCoverTableSql());
        db.execSQL(buildChannelCoverIndexSql());
    }

    private static String buildChannelCoverTableSql() {
        return "CREATE TABLE channel_cover"
                + "(channel_id INTEGER DEFAULT 0"
                + ",series_channel_cover TEXT DEFAULT ''"
                + ",cover_order INTEGER DEFAULT 0"
                + ")";
    }
}
