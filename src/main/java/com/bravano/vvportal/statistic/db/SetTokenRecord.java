/*
 * Adds the integer ntk to the common StatisticRecord fields, passing the rest straight to the
 * parent.
 */
package com.bravano.vvportal.statistic.db;

public class SetTokenRecord extends StatisticRecord {

    public int ntk;

    public SetTokenRecord(String openAppId, int userId, String oldVerName, long actTime, int userType, int ntk) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.ntk = ntk;
    }
}
