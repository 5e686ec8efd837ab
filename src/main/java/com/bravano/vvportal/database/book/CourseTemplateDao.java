/*
 * Reads and rewrites the templates that belong to a course in the course_template table. Loading
 * returns only rows whose template_display equals 1, ordered by template_order. Saving replaces
 * every stored row of the course, displayed or not, inside one transaction, so a load after a save
 * can return fewer templates than were saved.
 */
package com.bravano.vvportal.database.book;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.coursecache.CourseTemplate;
import com.bravano.vvportal.database.connection.ViewerAccessor;

import java.util.ArrayList;
import java.util.List;

public class CourseTemplateDao {
    public static List<CourseTemplate> loadCourseTemplates(ViewerAccessor accessor, int courseId) {
        List<CourseTemplate> list = new ArrayList<>();
        // The display filter is bound as the string "1"; a course with no matching rows yields an
        // empty list, never null.
        Cursor cursor = accessor.query("course_template", null, "course_id =? AND template_display =?", new String[]{String.valueOf(courseId), String.valueOf(1)}, null, null, "template_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int templateId = cursor.getInt(cursor.getColumnIndex("template_id"));
                String templateName = cursor.getString(cursor.getColumnIndex("template_name"));
                int templateOrder = cursor.getInt(cursor.getColumnIndex("template_order"));
                int templateDisplay = cursor.getInt(cursor.getColumnIndex("template_display"));
                int templateType = cursor.getInt(cursor.getColumnIndex("template_type"));
                String templateContent = cursor.getString(cursor.getColumnIndex("template_content"));
                CourseTemplate ct = new CourseTemplate(courseId, templateId, templateName, templateOrder, templateDisplay, templateType, templateContent);
                list.add(ct);
            }
        }
        accessor.closeCursor(cursor);
        return list;
    }

    public static void saveCourseTemplates(ViewerAccessor accessor, int courseId, List<CourseTemplate> courseTemplates) {
        // A null list leaves the table untouched, whereas an empty list still deletes all of the
        // course's templates.
        if (courseTemplates == null) return;
        ContentValues cv = new ContentValues();
        accessor.beginTransaction();
        accessor.delete("course_template", "course_id =?", new String[]{String.valueOf(courseId)});
        for (CourseTemplate template : courseTemplates) {
            // One ContentValues is reused, so it is cleared each pass to keep values from the
            // previous template out of the next row.
            cv.clear();
            cv.put("course_id", template.courseId);
            cv.put("template_id", template.templateId);
            cv.put("template_name", template.templateName);
            cv.put("template_order", template.templateOrder);
            cv.put("template_display", template.templateDisplay);
            cv.put("template_type", template.templateType);
            cv.put("template_content", template.templateContent);
            accessor.insert("course_template", "course_id", cv);
        }
        accessor.setTransactionSuccessful();
        accessor.endTransaction();
    }
}
