/*
 * Extends StatisticRecord with seven int and long fields assigned straight from the constructor;
 * the shared fields are passed to the superclass with userType moved to the last argument.
 */
package com.bravano.vvportal.statistic.db;

public class ViewerRecord extends StatisticRecord {

    public int primaryCode;
    public int secondaryCode;
    public int count;
    public long timestamp;
    public int kind;
    public int status;
    public int duration;

    public ViewerRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int primaryCode, int secondaryCode, int count, long timestamp, int kind, int status, int duration) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.primaryCode = primaryCode;
        this.secondaryCode = secondaryCode;
        this.count = count;
        this.timestamp = timestamp;
        this.kind = kind;
        this.status = status;
        this.duration = duration;
    }

}
