package com.bravano.vvportal.coursecache.dao;

class CourseItemGroupInsertAdapter extends androidx.room.b_2<CourseItemGroup> {
    /**
     * Creates an InsertionAdapter that can insert the entity type in the given database.
     *
     * @param database The database instance.
     */
    CourseItemGroupInsertAdapter(CourseItemGroupDaoImpl dao, androidx.room.s database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String c() {
        return "INSERT OR REPLACE INTO `rel_course_item_group`(`_id`,`libraryId`,`groupId`,`itemId`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public void a(b.s.a.f_2 statement, CourseItemGroup entity) {
        statement.a(1, entity.id);
        statement.a(2, entity.libraryId);
        statement.a(3, entity.groupId);
        statement.a(4, entity.itemId);
    }

    final CourseItemGroupDaoImpl dao;
}
