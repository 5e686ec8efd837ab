package com.bravano.vvportal.statistic.db;

public class ShelfRecord extends StatisticRecord {

    public int bookId;

    public int bookType;

    public long durationMs;

    public int endPage;

    public int pageNo;

    public int readCount;

    public int startPage;

    public int status;

    public int targetType;

    public ShelfRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int bookId, int bookType, int targetType, long durationMs, int pageNo, int readCount, int startPage, int endPage, int status) {
        super(openAppId, userId, oldVerName, actTime, userType);
        this.bookId = bookId;
        this.bookType = bookType;
        this.targetType = targetType;
        this.durationMs = durationMs;
        this.pageNo = pageNo;
        this.readCount = readCount;
        this.startPage = startPage;
        this.endPage = endPage;
        this.status = status;
    }
}
