package com.bravano.vvportal.database.model;

public class AssignmentAction {
    public int assignmentId;
    public int actionCount;
    public long actionTimeLast;
    public int actionTimeLastCount;
    public int actionPointLast;
    public long actionTime;
    public int userId;

    public AssignmentAction(int assignmentId, int actionCount, long actionTimeLast, int actionTimeLastCount, int actionPointLast, long actionTime, int userId) {
        this.assignmentId = assignmentId;
        this.actionCount = actionCount;
        this.actionTimeLast = actionTimeLast;
        this.actionTimeLastCount = actionTimeLastCount;
        this.actionPointLast = actionPointLast;
        this.actionTime = actionTime;
        this.userId = userId;
    }
}
