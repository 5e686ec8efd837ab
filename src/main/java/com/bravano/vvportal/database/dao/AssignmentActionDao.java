/*
 * Keeps one progress record per assignment and user in the assignment_action table. getAction
 * loads the record for an (assignment, user) pair or builds a zeroed one, and saveAction writes it
 * back by deleting any stored row for that pair before inserting the new values.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.model.AssignmentAction;

public class AssignmentActionDao {
    private static volatile AssignmentActionDao instance;

    private AssignmentActionDao() {}

    /**
     * Double-checked locking: the volatile field makes the published instance visible to other
     * threads, and the inner null check prevents a second instance when two threads race past the
     * first check.
     */
    public static AssignmentActionDao getInstance() {
        if(instance == null) {
            synchronized (AssignmentActionDao.class) {
                if(instance == null) {
                    instance = new AssignmentActionDao();
                }
            }
        }
        return instance;
    }

    // Returns a fresh action record when none is stored yet
    public AssignmentAction getAction(BookshelfAccessor accessor, int assignmentId, int userId) {
        AssignmentAction action = null;
        // Only the first matching row is read, even if several rows exist for the pair.
        Cursor cursor = accessor.queryWithLimit("assignment_action", null, "assignment_id =? AND user_id =?",
                new String[]{String.valueOf(assignmentId),String.valueOf(userId)},
                null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int actionCount = cursor.getInt(cursor.getColumnIndex("action_count"));
            long actionTimeLast = cursor.getLong(cursor.getColumnIndex("action_time_last"));
            int actionTimeLastCount = cursor.getInt(cursor.getColumnIndex("action_time_last_count"));
            int actionPointLast = cursor.getInt(cursor.getColumnIndex("action_point_last"));
            long actionTime = cursor.getLong(cursor.getColumnIndex("action_time"));

            action = new AssignmentAction(assignmentId, actionCount, actionTimeLast,
                    actionTimeLastCount, actionPointLast, actionTime, userId);
        }
        accessor.closeCursor(cursor);

        // The fresh record has zero count, zero last time, zero last count and zero last points,
        // with action_time set to the current clock time, so saving it unchanged stores the moment
        // it was created.
        return action == null ? new AssignmentAction(assignmentId, 0, 0L, 0, 0, System.currentTimeMillis(), userId) : action;
    }

    public void saveAction(BookshelfAccessor accessor, AssignmentAction action) {
        // Deleting before inserting makes the save act as an upsert keyed on assignment_id and
        // user_id, so repeated saves through this method replace the pair's row instead of adding
        // more.
        accessor.delete("assignment_action", "assignment_id =? AND user_id =?",
                new String[]{String.valueOf(action.assignmentId), String.valueOf(action.userId)});
        ContentValues values = new ContentValues();
        values.put("assignment_id", action.assignmentId);
        values.put("action_time", action.actionTime);
        values.put("action_count", action.actionCount);
        values.put("action_time_last", action.actionTimeLast);
        values.put("action_time_last_count", action.actionTimeLastCount);
        values.put("action_point_last", action.actionPointLast);
        values.put("user_id", action.userId);
        accessor.insert("assignment_action", null, values);
    }
}
