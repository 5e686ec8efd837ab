package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class BookMedia implements Serializable {
    private final int mediaId;
    private final int type;
    private final String url;
    private final long fileSize;
    private final int bookId;
    private final String subtitleUrl;
    private final int fileState;

    public BookMedia(int mediaId, int type, String url, long fileSize, int bookId, String subtitleUrl, int fileState) {
        this.mediaId = mediaId;
        this.type = type;
        this.url = url;
        this.fileSize = fileSize;
        this.bookId = bookId;
        this.subtitleUrl = subtitleUrl;
        this.fileState = fileState;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getBookId() {
        return bookId;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public int getFileState() {
        return fileState;
    }
}
