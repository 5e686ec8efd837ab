/*
 * Builds the micro_lib_user table of counters and times for each user_id in one of two shapes. The
 * legacy shape leaves out first_time, and addFirstTimeColumn adds it later, at the end, so both
 * paths end with the same column order. The full create gives first_time a default of 0. The added
 * column instead defaults to the epoch-seconds time of the migration, so a user row that gets no
 * value for first_time reads differently on each path.
 */
package com.bravano.vvportal.microlib.database.schema;

import net.sqlcipher.database.SQLiteDatabase;

public class UserTable {

    public static void createUserTable(SQLiteDatabase database) {

        StringBuilder sbCreateUserTB = new StringBuilder();

        sbCreateUserTB.append("CREATE TABLE micro_lib_user(");
        // user_id is indexed but not unique, so inserting twice for one user leaves two rows.
        sbCreateUserTB.append("user_id INTEGER DEFAULT 0,");
        sbCreateUserTB.append("search_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("search_total_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("search_time INTEGER DEFAULT 0,");
        sbCreateUserTB.append("item_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("item_total_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("item_time INTEGER DEFAULT 0,");
        sbCreateUserTB.append("first_time INTEGER DEFAULT 0)");

        database.execSQL(sbCreateUserTB.toString());

        String indexUserTBIds = "CREATE INDEX tbl_micro_lib_user_ids ON micro_lib_user(user_id)";
        database.execSQL(indexUserTBIds);
    }

    /**
     * Builds the table without first_time. It must be followed by addFirstTimeColumn before any
     * code reads that column.
     */
    public static void createUserTableLegacy(SQLiteDatabase database) {

        StringBuilder sbCreateUserTB = new StringBuilder();

        sbCreateUserTB.append("CREATE TABLE micro_lib_user(");
        sbCreateUserTB.append("user_id INTEGER DEFAULT 0,");
        sbCreateUserTB.append("search_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("search_total_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("search_time INTEGER DEFAULT 0,");
        sbCreateUserTB.append("item_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("item_total_count INTEGER DEFAULT 0,");
        sbCreateUserTB.append("item_time INTEGER DEFAULT 0)");

        database.execSQL(sbCreateUserTB.toString());

        String indexUserTBIds = "CREATE INDEX tbl_micro_lib_user_ids ON micro_lib_user(user_id)";
        database.execSQL(indexUserTBIds);
    }

    public static void addFirstTimeColumn(SQLiteDatabase database) {
        // The default is current milliseconds divided by 1000, cast to int, and it is fixed when
        // this statement runs. For example, 1234567890123 ms becomes the default 1234567890. Every
        // row that already exists gets that same value, and so do later inserts that leave
        // first_time out.
        database.execSQL("ALTER TABLE micro_lib_user ADD first_time INTEGER  DEFAULT " + (int) (System.currentTimeMillis() / 1000));
    }
}
