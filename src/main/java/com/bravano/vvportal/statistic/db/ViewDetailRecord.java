/*
 * Holds one view_detail statistic entry: the common fields go to StatisticRecord, and five public
 * ints hold the viewed target's company, type, id, book type and tct.
 */
package com.bravano.vvportal.statistic.db;

/**
 * view_detail 统计记录
 */

public class ViewDetailRecord extends StatisticRecord {
    public ViewDetailRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int targetType, int targetId, int bookType, int tct) {
        // The superclass takes userType last, after actTime, unlike this constructor's parameter
        // order.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bookType = bookType;
        this.tct = tct;
    }

    public int targetCompanyId;
    public int targetType;
    public int targetId;
    public int bookType;
    public int tct;
}
