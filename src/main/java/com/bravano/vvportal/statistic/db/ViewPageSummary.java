/*
 * Holds one grouped row from ViewPageDaoImpl.getSummaries: the StatisticRecord fields plus book
 * and page fields. pageCount carries the query's ppc count of rows that share bookId,
 * targetCompanyId and pagePercent. It has no sectionName, and pagePercent is a float.
 */
package com.bravano.vvportal.statistic.db;

public class ViewPageSummary extends StatisticRecord {
    public int targetCompanyId;
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public float pagePercent;
    public int isPurchase;
    public int bookType;
    /**
     * For example, 3 when three stored rows share this book, company and percent.
     */
    public int pageCount;
    public int tct;

    public ViewPageSummary(String openAppId, int userId, int userType, String oldVerName, long actTime,
                           int targetCompanyId, int bookId, long bookViewNo, int pageNo, float pagePercent,
                           int isPurchase, int pageCount, int bookType, int tct) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.tct = tct;
        this.bookType = bookType;
        this.pageCount = pageCount;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.pagePercent = pagePercent;
        this.isPurchase = isPurchase;
    }
}
