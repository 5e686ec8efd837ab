package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {
    private final String vid;
    private final String quality;
    private final String format;
    private final String title;
    volatile String url;
    volatile String savePath;
    volatile long size;
    volatile int progress;
    volatile boolean stopped;

    AliyunDownloadMediaInfo(String vid, String quality, String format, String title, String url) {
        this.vid = vid;
        this.quality = quality;
        this.format = format;
        this.title = title;
        this.url = url;
    }

    public String getVid() {
        return vid;
    }

    public String getQuality() {
        return quality;
    }

    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSize() {
        return size;
    }

    public int getProgress() {
        return progress;
    }
}
