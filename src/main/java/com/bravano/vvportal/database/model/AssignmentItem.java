package com.bravano.vvportal.database.model;

public class AssignmentItem {
    public int userId;
    public int point;
    public int assignmentId;

    public AssignmentItem(int userId, int point, int assignmentId) {
        this.userId = userId;
        this.point = point;
        this.assignmentId = assignmentId;
    }
}
