package com.bravano.vvportal.model;

import java.io.Serializable;

public class Annotation implements Serializable {
    public int webUrlId;
    public int seriesId;
    public String title;
    public String content;
    public int webOrder;
    public int serviceType;
    public int serviceId;
    public int newsType;
    public int webStyle;
    public int expandStatus;
    public String url;
    public String newsCover;
    public boolean exists;
    public String source;
    public int likedCount;
    public long startTime;
    public String startText;
    public long endTime;
    public String endText;
    public int titleShowInClient;
    public int likes;
    public int comment;
    public int share;
    public int coverStyle;
    public int commentCount;
    public int shareCount;
    public String dailyCover;
    public long createTime;
    public int state;
    public String bgmUrl;
    public String bgmName;
    public String bgmPlayTime;
    public int readCount;
    public int readTime;
    public int sourceFlag;
    public int readCnt;
    public int bookId;
    public String pageNo;
    public String extra;

    public Annotation(int webUrlId, int seriesId, String title, String content, int webOrder, int serviceType,
                      int serviceId, int newsType, int webStyle, int expandStatus, String url,
                      String newsCover, boolean exists, String source, int likedCount, long startTime,
                      String startText, long endTime, String endText, int titleShowInClient, int likes,
                      int comment, int share, int coverStyle, int commentCount, int shareCount,
                      String dailyCover, long createTime, int state, String bgmUrl, String bgmName,
                      String bgmPlayTime, int readCount, int readTime, int sourceFlag, int readCnt) {
        this.webUrlId = webUrlId;
        this.seriesId = seriesId;
        this.title = title;
        this.content = content;
        this.webOrder = webOrder;
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.newsType = newsType;
        this.webStyle = webStyle;
        this.expandStatus = expandStatus;
        this.url = url;
        this.newsCover = newsCover;
        this.exists = exists;
        this.source = source;
        this.likedCount = likedCount;
        this.startTime = startTime;
        this.startText = startText;
        this.endTime = endTime;
        this.endText = endText;
        this.titleShowInClient = titleShowInClient;
        this.likes = likes;
        this.comment = comment;
        this.share = share;
        this.coverStyle = coverStyle;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.dailyCover = dailyCover;
        this.createTime = createTime;
        this.state = state;
        this.bgmUrl = bgmUrl;
        this.bgmName = bgmName;
        this.bgmPlayTime = bgmPlayTime;
        this.readCount = readCount;
        this.readTime = readTime;
        this.sourceFlag = sourceFlag;
        this.readCnt = readCnt;
        this.bookId = serviceId;
        this.pageNo = url;
        this.extra = title;
    }

    public static boolean isNewsUrlType(int newsType) {
        return newsType == 2;
    }
}
