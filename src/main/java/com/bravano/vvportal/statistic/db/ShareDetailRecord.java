/*
 * Statistic record for a share action, holding book, page, reading-time and share fields on top of
 * the common base fields.
 */
package com.bravano.vvportal.statistic.db;

public class ShareDetailRecord extends StatisticRecord {
    /**
     * The super call takes openAppId, userId, oldVerName, actTime, userType, an order that differs
     * from this constructor's own parameter order.
     */
    public ShareDetailRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int bookId, int bookViewNo, long readTime, int pageNo, int shareId, int tt) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.readTime = readTime;
        this.pageNo = pageNo;
        this.shareId = shareId;
        this.tt = tt;
    }


    // 书籍ID
    public int bookId;
    // 书籍ViewNo
    public int bookViewNo;
    // 阅读时长
    public long readTime;
    // 页码
    public int pageNo;
    public int shareId;
    public int tt;
}
