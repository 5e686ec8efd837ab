/*
 * Extends StatisticRecord with company, book, view, page and item-type values, all public and
 * mutable.
 */
package com.bravano.vvportal.statistic.db;

public class ReadRecord extends StatisticRecord {

    public int targetCompanyId;
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public int itemType;

    public ReadRecord(String openAppId, int userId, int userType, String oldVerName, long actTime,
                      int targetCompanyId, int bookId, long bookViewNo, int pageNo, int itemType) {
        // StatisticRecord takes userType last, after actTime, so the shared arguments are
        // reordered on the way up.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.itemType = itemType;
    }

}
