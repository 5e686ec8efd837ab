package com.bravano.vvportal.statistic;

public class DownloadStatistic {

    public static void recordDownload(int bookId, int companyId, int fileType, int mediaId, long fileSize, int itemType) {
        StatisticTracker.trackDownload(bookId, companyId, fileType, mediaId, fileSize, itemType);
    }
}
