/*
 * Caches point records in point_record as assignment id, user id and point triples, with a
 * clear-all, an append and a read-all. Nothing here removes duplicates, so saving without clearing
 * first adds the new rows alongside the old ones.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.model.AssignmentItem;

import java.util.ArrayList;
import java.util.List;

public class PointRecordDao {

    private static volatile PointRecordDao instance = null;

    private PointRecordDao() {
    }

    public static PointRecordDao getInstance() {
        if (instance == null) {
            synchronized (PointRecordDao.class) {
                if (instance == null) {
                    instance = new PointRecordDao();
                }
            }
        }
        return instance;
    }

    public void clearPointRecords(BookshelfAccessor bookshelfAccessor) {
        // The where clause 1=1 matches every row, so the whole table is emptied, whatever the
        // user.
        bookshelfAccessor.delete("point_record", "1=1", (String[]) null);
    }

    public void savePointRecords(BookshelfAccessor bookshelfAccessor, List<AssignmentItem> datas) {
        ContentValues values = new ContentValues();
        for (AssignmentItem item : datas) {
            values.clear();
            values.put("assignment_id", item.assignmentId);
            values.put("user_id", item.userId);
            values.put("point", item.point);
            bookshelfAccessor.insert("point_record", null, values);
        }
    }

    public List<AssignmentItem> getPointRecords(BookshelfAccessor bookshelfAccessor) {
        List<AssignmentItem> list = new ArrayList<>();
        Cursor c = bookshelfAccessor.query("point_record", null, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // Columns are looked up by name, so their order in the table does not matter. The
                // constructor takes user id, point and assignment id, in that order.
                list.add(new AssignmentItem(c.getInt(c.getColumnIndex("user_id")), c.getInt(c.getColumnIndex("point")), c.getInt(c.getColumnIndex("assignment_id"))));
            }
        }
        bookshelfAccessor.closeCursor(c);
        return list;
    }
}
