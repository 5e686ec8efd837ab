package com.bravano.vvportal.model;

import java.io.Serializable;
import java.util.List;

public class ClassroomInfo implements Serializable {
    public int groupId;
    public String name;
    public String comment;
    public int periodStatus;
    public int periodDay;
    public long startTime;
    public long endTime;
    public int stuCount;
    public String author;
    public List<CourseInfo> courses;

    public ClassroomInfo(int groupId, String name, String comment, int periodStatus, int periodDay, long startTime,
                         long endTime, int stuCount, String author, List<CourseInfo> courses) {
        this.groupId = groupId;
        this.name = name;
        this.comment = comment;
        this.periodStatus = periodStatus;
        this.periodDay = periodDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.stuCount = stuCount;
        this.author = author;
        this.courses = courses;
    }
}
