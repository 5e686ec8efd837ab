/*
 * Provides the insert SQL and the per-entity binding that Room uses when
 * CourseItemGroupDaoImpl.insertAll writes CourseItemGroup rows into rel_course_item_group.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CourseItemGroupInsertAdapter extends EntityInsertionAdapter<CourseItemGroup> {
    /**
     * Creates an InsertionAdapter that can insert the entity type in the given database.
     *
     * @param database The database instance.
     */
    CourseItemGroupInsertAdapter(CourseItemGroupDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores NULL when the id is 0, so an entity without an assigned id never
        // claims _id 0; an id such as 12 is written as 12, and OR REPLACE overwrites any row it
        // conflicts with.
        return "INSERT OR REPLACE INTO `rel_course_item_group`(`_id`,`libraryId`,`groupId`,`itemId`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CourseItemGroup entity) {
        // Binding order must match the column list: _id, libraryId, groupId, itemId.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.libraryId);
        statement.bindLong(3, entity.groupId);
        statement.bindLong(4, entity.itemId);
    }

    final CourseItemGroupDaoImpl dao;
}
