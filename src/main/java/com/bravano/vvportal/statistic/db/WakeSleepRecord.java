/*
 * A statistic record that carries one extra int, openOrClose, beside the fields passed to its
 * superclass.
 */
package com.bravano.vvportal.statistic.db;

public class WakeSleepRecord extends StatisticRecord {
    public int openOrClose;

    public WakeSleepRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int openOrClose) {
        // The superclass constructor takes userType last, so the arguments are reordered here.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.openOrClose = openOrClose;
    }
}
