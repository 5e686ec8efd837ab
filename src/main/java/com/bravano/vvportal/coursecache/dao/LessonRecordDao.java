/*
 * Declares a lookup of one lesson record by course and user, and an insert.
 */
package com.bravano.vvportal.coursecache.dao;

public interface LessonRecordDao {
    LessonRecord findRecord(int courseId, int userId);

    void insertRecords(LessonRecord... records);
}
