/*
 * Upgrades schema version 3 to 4 by adding tt, bot and tct to open_close_book, and existing rows
 * get -1. Room reaches this step from version 1 only after running the 1-to-2 and 2-to-3
 * migrations in order.
 */
package com.bravano.vvportal.database;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Migration {
    Migration3To4(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE open_close_book ADD COLUMN tt INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER TABLE open_close_book ADD COLUMN bot INTEGER NOT NULL DEFAULT -1");
        database.execSQL("ALTER TABLE open_close_book ADD COLUMN tct INTEGER NOT NULL DEFAULT -1");
    }
}
