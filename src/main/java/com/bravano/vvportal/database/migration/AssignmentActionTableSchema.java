/*
 * Creates the assignment_action table: seven integer columns, all defaulting to 0, with no index
 * or key. The single CREATE TABLE fails if the table already exists.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class AssignmentActionTableSchema {
    public static void createAssignmentActionTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE assignment_action"
                + "(assignment_id INTEGER DEFAULT 0"
                + ",action_count INTEGER DEFAULT 0"
                + ",action_time_last INTEGER DEFAULT 0"
                + ",action_time_last_count INTEGER DEFAULT 0"
                + ",action_point_last INTEGER DEFAULT 0"
                + ",action_time INTEGER DEFAULT 0"
                + ",user_id INTEGER DEFAULT 0"
                + ")";
        db.execSQL(sql);
    }
}
