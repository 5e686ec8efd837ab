package com.bravano.vvportal.coursecache.dao;

public class CourseItemGroup {
    public int id;
    public int libraryId;
    public int groupId;
    public int itemId;

    public CourseItemGroup(int libraryId, int groupId, int itemId) {
        this.libraryId = libraryId;
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
