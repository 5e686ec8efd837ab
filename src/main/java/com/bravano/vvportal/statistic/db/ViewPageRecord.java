/*
 * Holds one page-view statistic: the shared user and timing values go to the StatisticRecord
 * parent, and the book, page, purchase and section details sit in public mutable fields.
 */
package com.bravano.vvportal.statistic.db;

public class ViewPageRecord extends StatisticRecord {

    public int targetCompanyId;
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public double pagePercent;
    public int isPurchase;
    public int bookType;
    public int tct;
    public String sectionName;

    public ViewPageRecord(String openAppId, int userId, int userType, String oldVerName, long actTime,
                          int targetCompanyId, int bookId, long bookViewNo, int pageNo, double pagePercent, int isPurchase,
                          int bookType, int tct, String sectionName) {
        // The parent constructor takes userType last, after actTime, so its argument order differs
        // from this constructor's own parameter list.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.bookType = bookType;
        this.tct = tct;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.pagePercent = pagePercent;
        this.isPurchase = isPurchase;
        this.sectionName = sectionName;
    }
}
