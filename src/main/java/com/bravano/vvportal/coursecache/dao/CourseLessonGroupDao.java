/*
 * Declares lookup, varargs batch insertion and deletion of lesson-group links, each keyed by book
 * id and lesson id.
 */
package com.bravano.vvportal.coursecache.dao;

import java.util.List;

public interface CourseLessonGroupDao {

    List<CourseLessonGroup> findByBookAndLesson(int bookId, int lessonId);

    void insertAll(CourseLessonGroup... items);

    void deleteByBookAndLesson(int bookId, int lessonId);
}
