/*
 * Holds one share event: five common values go to StatisticRecord, while the book position,
 * shareId, tt and bot stay here as public fields.
 */
package com.bravano.vvportal.statistic.db;

public class ShareRecord extends StatisticRecord {

    public int targetCompanyId;
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public int shareId;
    public int tt;
    public int bot;

    public ShareRecord(String openAppId, int userId, int userType, String oldVerName, long actTime,
                       int targetCompanyId, int bookId, long bookViewNo, int pageNo, int shareId,
                       int tt, int bot) {
        // The superclass takes userType last, after actTime, unlike this constructor; id is left
        // unset.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.shareId = shareId;
        this.tt = tt;
        this.bot = bot;
    }

}
