package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class BookBgm implements Serializable {
    private final int bgmId;
    private final int bookId;
    private final int mediaId;
    private final String start;
    private final String end;
    private final int page;

    public BookBgm(int bgmId, int bookId, int mediaId, String start, String end, int page) {
        this.bgmId = bgmId;
        this.bookId = bookId;
        this.mediaId = mediaId;
        this.start = start;
        this.end = end;
        this.page = page;
    }

    public int getBgmId() {
        return bgmId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public int getPage() {
        return page;
    }
}
