/*
 * Creates the SQLite assignment table in one statement. Every column gets a default of 0 or an
 * empty string, so an insert may leave out any field.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class AssignmentTableSchema {
    public static void createAssignmentTable(SQLiteDatabase db) {
        // Because assignment_id is declared INTEGER PRIMARY KEY, SQLite makes it the rowid alias,
        // so each row needs a distinct integer id.
        String sql = "CREATE TABLE assignment"
                + "(assignment_id INTEGER DEFAULT 0 PRIMARY KEY"
                + ",assignment_name TEXT DEFAULT ''"
                + ",assignment_action INTEGER DEFAULT 0"
                + ",assignment_type INTEGER DEFAULT 0"
                + ",assignment_cycle INTEGER DEFAULT 0"
                + ",assignment_time_status INTEGER DEFAULT 0"
                + ",assignment_time_start INTEGER DEFAULT 0"
                + ",assignment_time_end INTEGER DEFAULT 0"
                + ",assignment_bp INTEGER DEFAULT 0"
                + ",assignment_bp_freq INTEGER DEFAULT 0"
                + ",assignment_bp_status INTEGER DEFAULT 0"
                + ",assignment_bp_limit INTEGER DEFAULT 0"
                + ",assignment_desc TEXT DEFAULT ''"
                + ")";
        db.execSQL(sql);
    }
}
