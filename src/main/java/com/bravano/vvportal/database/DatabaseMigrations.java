package com.bravano.vvportal.database;

import androidx.room.a.a_2;

public class DatabaseMigrations {

    static final a_2 MIGRATION_3_4 = new Migration3To4(3, 4);

    static final a_2 MIGRATION_2_3 = new Migration2To3(2, 3);

    static final a_2 MIGRATION_1_2 = new Migration1To2(1, 2);
}
