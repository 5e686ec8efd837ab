/*
 * Extends StatisticRecord with one int, openOrClose; the constructor passes the shared fields to
 * the superclass with userType moved to the last argument.
 */
package com.bravano.vvportal.statistic.db;

public class FirstWakeSleepRecord extends StatisticRecord {

    public int openOrClose;

    public FirstWakeSleepRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int openOrClose) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.openOrClose = openOrClose;
    }
}
