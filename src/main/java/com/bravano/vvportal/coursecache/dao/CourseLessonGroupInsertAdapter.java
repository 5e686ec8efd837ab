/*
 * Supplies the insert SQL and the per-entity binding that Room uses when
 * CourseLessonGroupDaoImpl.insertAll writes CourseLessonGroup rows into rel_course_lesson_group.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CourseLessonGroupInsertAdapter extends EntityInsertionAdapter<CourseLessonGroup> {
    /**
     * Creates an InsertionAdapter that can insert the entity type in the given database.
     *
     * @param database The database instance.
     */
    CourseLessonGroupInsertAdapter(CourseLessonGroupDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity does not claim _id 0; an id
        // read back from the table, for example 7, is written as 7, and OR REPLACE overwrites the
        // conflicting row.
        return "INSERT OR REPLACE INTO `rel_course_lesson_group`(`_id`,`bookId`,`lessonId`,`groupId`,`libraryId`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CourseLessonGroup entity) {
        // Indexes 1 to 5 must follow the column list: _id, bookId, lessonId, groupId, libraryId.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.bookId);
        statement.bindLong(3, entity.lessonId);
        statement.bindLong(4, entity.groupId);
        statement.bindLong(5, entity.libraryId);
    }

    final CourseLessonGroupDaoImpl dao;
}
