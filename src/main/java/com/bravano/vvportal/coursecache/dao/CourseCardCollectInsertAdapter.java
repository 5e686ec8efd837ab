/*
 * Supplies the insert SQL and the column binding that Room's EntityInsertionAdapter uses when
 * CourseCardCollectDaoImpl.insertAll writes CardItemStatus rows. The SQL is compiled from
 * createQuery, and bind fills the placeholders for each entity before it runs.
 */
package com.bravano.vvportal.coursecache.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class CourseCardCollectInsertAdapter extends EntityInsertionAdapter<CardItemStatus> {
    /**
     * Creates an InsertionAdapter that can insert the entity type in the given database.
     *
     * @param database The database instance.
     */
    CourseCardCollectInsertAdapter(CourseCardCollectDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // The seven placeholders must line up with the bind indexes below; OR REPLACE removes a
        // row that conflicts on a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `course_card_collect`(`bookId`,`libraryId`,`groupId`,`itemId`,`collectId`,`userId`,`time`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, CardItemStatus entity) {
        // Indexes 1 to 7 follow the column list in createQuery; time is bound as a long.
        statement.bindLong(1, entity.bookId);
        statement.bindLong(2, entity.libraryId);
        statement.bindLong(3, entity.groupId);
        statement.bindLong(4, entity.itemId);
        statement.bindLong(5, entity.collectId);
        statement.bindLong(6, entity.userId);
        statement.bindLong(7, entity.time);
    }

    final CourseCardCollectDaoImpl dao;
}
