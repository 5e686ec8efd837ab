package com.bravano.vvportal.database;

import androidx.room.a.a_2;

import b.s.a.b_2;

final class Migration2To3 extends a_2 {
    Migration2To3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void a(b_2 database) {
        database.b("ALTER TABLE share ADD COLUMN tt INTEGER NOT NULL DEFAULT -1");
        database.b("ALTER TABLE share ADD COLUMN bot INTEGER NOT NULL DEFAULT -1");
    }
}
