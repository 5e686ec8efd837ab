package com.bravano.vvportal.coursecache.dao;

class CourseCardCollectInsertAdapter extends androidx.room.b_2<CardItemStatus> {
    /**
     * Creates an InsertionAdapter that can insert the entity type in the given database.
     *
     * @param database The database instance.
     */
    CourseCardCollectInsertAdapter(CourseCardCollectDaoImpl dao, androidx.room.s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `course_card_collect`(`bookId`,`libraryId`,`groupId`,`itemId`,`collectId`,`userId`,`time`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, CardItemStatus entity) {
        statement.a(1, entity.bookId);
        statement.a(2, entity.libraryId);
        statement.a(3, entity.groupId);
        statement.a(4, entity.itemId);
        statement.a(5, entity.collectId);
        statement.a(6, entity.userId);
        statement.a(7, entity.time);
    }

    final CourseCardCollectDaoImpl dao;
}
