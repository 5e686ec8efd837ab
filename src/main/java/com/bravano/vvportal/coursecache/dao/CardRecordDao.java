package com.bravano.vvportal.coursecache.dao;

/**
 * Declares a lookup of one card record by course, user and lesson, and an insert.
 */
public interface CardRecordDao {
    CardRecord findRecord(int courseId, int userId, int lessonId);

    void insertRecords(CardRecord... records);
}
