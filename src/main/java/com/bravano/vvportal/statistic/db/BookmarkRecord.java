/*
 * Holds one bookmark event as public fields: five common values go to StatisticRecord, while the
 * book position and status stay here.
 */
package com.bravano.vvportal.statistic.db;

public class BookmarkRecord extends StatisticRecord {

    public int targetCompanyId;
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public int status;

    public BookmarkRecord(String openAppId, int userId, int userType, String oldVerName, long actTime,
                          int targetCompanyId, int bookId, long bookViewNo, int pageNo, int status) {
        // The superclass takes userType last, after actTime, unlike this constructor; id is left
        // unset.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.status = status;
    }

}
