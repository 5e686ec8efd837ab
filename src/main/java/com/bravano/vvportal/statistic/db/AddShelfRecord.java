/*
 * Holds one add-to-shelf statistic event: the shared user and time values go to the
 * StatisticRecord constructor, and the target and book values are kept here as public ints.
 */
package com.bravano.vvportal.statistic.db;

public class AddShelfRecord extends StatisticRecord {

    public int bookType;

    public int targetCompanyId;

    public int targetId;

    public int targetType;

    public int tct;

    public AddShelfRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int targetType, int targetId, int bookType, int tct) {
        // The parent takes userType last, after actTime, though it is the third argument here.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bookType = bookType;
        this.tct = tct;
    }
}
