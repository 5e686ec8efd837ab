/*
 * Holds one grouped row from the flow download summary query: the base record fields plus the book
 * file fields and the summed size.
 */
package com.bravano.vvportal.statistic.db;

/**
 * Room数据库 - 流量下载
 */
public class FlowDownloadSummary extends StatisticRecord {

    // 按文件分类
    public int targetCompanyId;
    public int bookId;
    public int bookFileType;
    /**
     * Holds the file size of the one row picked for the group, while size carries the group total.
     */
    public long bookFileSize;
    public int bookMediaId;
    public int bookItemType;
    public int flowLogType;

    // 查询结果
    public long size;

    public FlowDownloadSummary(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, int bookFileType, long bookFileSize, int bookMediaId, int bookItemType, int flowLogType, long size) {
        // The superclass takes userType last, unlike this constructor, so the arguments are
        // reordered when passed up.
        super(openAppId, userId, oldVerName, actTime, userType);
        this.targetCompanyId = targetCompanyId;
        this.size = size;
        this.bookId = bookId;
        this.bookFileType = bookFileType;
        this.bookFileSize = bookFileSize;
        this.bookMediaId = bookMediaId;
        this.bookItemType = bookItemType;
        this.flowLogType = flowLogType;
    }
}
