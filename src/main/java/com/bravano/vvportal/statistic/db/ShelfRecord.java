/*
 * Holds one shelf statistic event as public fields: the constructor passes the shared user and
 * time values to StatisticRecord and stores the book, page and flag values itself.
 */
package com.bravano.vvportal.statistic.db;

public class ShelfRecord extends StatisticRecord {

    public int targetCompanyId;

    public int bookId;

    public long bookViewNo;

    public int tt;

    public int isPurchase;

    public int openOrClose;

    public int bot;

    public int tct;

    public int actionPageNo;

    public ShelfRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, int actionPageNo, long bookViewNo, int isPurchase, int openOrClose, int bot, int tt, int tct) {
        // userType moves from third argument here to last in the parent call, after actTime.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.actionPageNo = actionPageNo;
        // This is a long, unlike the other fields of this record.
        this.bookViewNo = bookViewNo;
        this.isPurchase = isPurchase;
        this.openOrClose = openOrClose;
        this.bot = bot;
        this.tt = tt;
        this.tct = tct;
    }
}
