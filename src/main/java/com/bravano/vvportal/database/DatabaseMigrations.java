/*
 * Holds one Room migration per schema step (1 to 2, 2 to 3, 3 to 4), each built with its start and
 * end version.
 */
package com.bravano.vvportal.database;

import androidx.room.migration.Migration;

public class DatabaseMigrations {

    static final Migration MIGRATION_3_4 = new Migration3To4(3, 4);

    static final Migration MIGRATION_2_3 = new Migration2To3(2, 3);

    static final Migration MIGRATION_1_2 = new Migration1To2(1, 2);
}
