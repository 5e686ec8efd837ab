package com.bravano.vvportal.statistic.db;

public class StatisticRecord {
    public int id;
    public String openAppId;
    public int userId;
    public int userType;
    public String oldVerName;
    public long actTime;

    public StatisticRecord(String openAppId, int userId, String oldVerName, long actTime, int userType) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.userType = userType;
    }
}
