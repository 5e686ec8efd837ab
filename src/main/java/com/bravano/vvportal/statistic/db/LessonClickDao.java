/*
 * Contract for adding, listing and clearing lesson click records.
 */
package com.bravano.vvportal.statistic.db;

import java.util.List;

public interface LessonClickDao {
    List<LessonClickRecord> getAll();

    void deleteAll();

    void insert(LessonClickRecord lessonClickRecord);
}
