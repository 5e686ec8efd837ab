/*
 * Keeps each course's card look, a display value and a background color name, in the course_expand
 * table keyed by course_id, via a caller-supplied ViewerAccessor and a lazily created singleton.
 */
package com.bravano.vvportal.database.book;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.model.ColorStyle;

public class CourseExpandDao {
    private static volatile CourseExpandDao instance;

    public static CourseExpandDao getInstance() {
        if (instance == null) {
            synchronized (CourseExpandDao.class) {
                if (instance == null) {
                    instance = new CourseExpandDao();
                }
            }
        }
        return instance;
    }

    private CourseExpandDao() {
    }

    /**
     * Yields null when no row or cursor exists; otherwise the first row maps card_display to
     * ColorStyle.type and card_bg_color to colorName, with index set to courseId.
     */
    public ColorStyle loadCourseExpand(ViewerAccessor accessor, int courseId) {
        ColorStyle courseExpand = null;
        Cursor cursor = accessor.query("course_expand", null,
                "course_id =?", new String[]{String.valueOf(courseId)}, null, null, null);
        if (null != cursor) {
            if (cursor.moveToNext()) {
                int display = cursor.getInt(cursor.getColumnIndex("card_display"));
                String colorName = cursor.getString(cursor.getColumnIndex("card_bg_color"));
                courseExpand = new ColorStyle(courseId, display, colorName);
            }
            accessor.closeCursor(cursor);
        }
        return courseExpand;
    }

    public void saveCourseExpand(ViewerAccessor accessor, ColorStyle courseExpand) {
        // ColorStyle.index is the course id; deleting its rows first turns the insert into a
        // replace, so one row per course remains after each save.
        accessor.delete("course_expand","course_id =?", new String[] {String.valueOf(courseExpand.index)});
        ContentValues cv = new ContentValues();
        cv.put("course_id", courseExpand.index);
        cv.put("card_bg_color", courseExpand.colorName);
        cv.put("card_display", courseExpand.type);
        accessor.insert("course_expand", null, cv);
    }
}
