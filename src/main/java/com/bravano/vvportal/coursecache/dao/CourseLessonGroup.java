package com.bravano.vvportal.coursecache.dao;

public class CourseLessonGroup {
    public int id;
    public int bookId;
    public int lessonId;
    public int groupId;
    public int libraryId;

    public CourseLessonGroup(int bookId, int lessonId, int groupId, int libraryId) {
        this.bookId = bookId;
        this.lessonId = lessonId;
        this.groupId = groupId;
        this.libraryId = libraryId;
    }
}
