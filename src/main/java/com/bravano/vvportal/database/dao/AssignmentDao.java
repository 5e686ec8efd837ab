/*
 * Caches the assignment definitions from AppConfig in the assignment table, flattening each
 * Assignment's nested time window, bonus and bonus limit into prefixed columns and rebuilding
 * those nested objects on read. saveAssignments replaces the whole table with the given list, and
 * getAssignments returns every stored row as a new list, empty when none exist. All database work
 * goes through the BookshelfAccessor passed in.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.data.book.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class AssignmentDao {
    private static volatile AssignmentDao instance;

    private AssignmentDao() {}

    /**
     * Double-checked locking: the volatile field lets later calls return without locking, and the
     * second null check inside the lock keeps racing threads from building two instances.
     */
    public static AssignmentDao getInstance() {
        if(instance == null) {
            synchronized (AssignmentDao.class) {
                if(instance == null) {
                    instance = new AssignmentDao();
                }
            }
        }
        return instance;
    }

    public List<AppConfig.Assignment> getAssignments(BookshelfAccessor accessor) {
        List<AppConfig.Assignment> assignments = new ArrayList<>();
        // No filter or ordering is given, so all rows are returned in the database's own order.
        Cursor cursor = accessor.query("assignment", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int assignmentId = cursor.getInt(cursor.getColumnIndex("assignment_id"));
                String name = cursor.getString(cursor.getColumnIndex("assignment_name"));
                int action = cursor.getInt(cursor.getColumnIndex("assignment_action"));
                int type = cursor.getInt(cursor.getColumnIndex("assignment_type"));
                int cycle = cursor.getInt(cursor.getColumnIndex("assignment_cycle"));
                int timeStatus = cursor.getInt(cursor.getColumnIndex("assignment_time_status"));
                // Start and end times are read as long because saveAssignments stores them from
                // the long-valued fields of AssignmentTime.
                long startTime = cursor.getLong(cursor.getColumnIndex("assignment_time_start"));
                long endTime = cursor.getLong(cursor.getColumnIndex("assignment_time_end"));
                // Example: an assignment with bonus bp 10, freq 3 and limit status 1, limit 50 is
                // stored as assignment_bp=10, assignment_bp_freq=3, assignment_bp_status=1,
                // assignment_bp_limit=50, and those four values come back here to rebuild
                // AssignmentBonus(10, 3) and AssignmentBonusLimit(1, 50).
                int bp = cursor.getInt(cursor.getColumnIndex("assignment_bp"));
                int freq = cursor.getInt(cursor.getColumnIndex("assignment_bp_freq"));
                int bpLimitStatus = cursor.getInt(cursor.getColumnIndex("assignment_bp_status"));
                int bpLimitLimit = cursor.getInt(cursor.getColumnIndex("assignment_bp_limit"));
                String desc = cursor.getString(cursor.getColumnIndex("assignment_desc"));

                AppConfig.Assignment assignment;
                // The three nested objects are rebuilt from the flat column values in the same
                // grouping that saveAssignments used to split them.
                assignment = new AppConfig.Assignment(assignmentId,
                        name, action, type, cycle,
                        new AppConfig.Assignment.AssignmentTime(timeStatus, startTime, endTime),
                        new AppConfig.Assignment.AssignmentBonus(bp, freq),
                        new AppConfig.Assignment.AssignmentBonusLimit(bpLimitStatus, bpLimitLimit),
                        desc);
                assignments.add(assignment);
            }
        }
        accessor.closeCursor(cursor);
        return assignments;
    }

    public void saveAssignments(BookshelfAccessor accessor, List<AppConfig.Assignment> assignments) {
        // Wipe old records
        accessor.delete("assignment", "1=1", null);
        // An empty list leaves the table empty after the delete, so a later getAssignments returns
        // an empty list.
        ContentValues values = new ContentValues();
        for (AppConfig.Assignment assignment : assignments) {
            // The single ContentValues is cleared on each pass so no column from the previous
            // assignment carries into the next insert.
            values.clear();
            values.put("assignment_id", assignment.id);
            values.put("assignment_name", assignment.name);
            values.put("assignment_action", assignment.action);
            values.put("assignment_type", assignment.type);
            values.put("assignment_cycle", assignment.cycle);
            // Each assignment needs non-null time, bonus and bonusLimit objects, or reading their
            // fields here throws a NullPointerException.
            values.put("assignment_time_status", assignment.time.timeStatus);
            values.put("assignment_time_start", assignment.time.startTime);
            values.put("assignment_time_end", assignment.time.endTime);
            values.put("assignment_bp", assignment.bonus.bp);
            values.put("assignment_bp_freq", assignment.bonus.freq);
            values.put("assignment_bp_status", assignment.bonusLimit.status);
            values.put("assignment_bp_limit", assignment.bonusLimit.limit);
            values.put("assignment_desc", assignment.desc);
            accessor.insert("assignment", null, values);
        }
    }
}
