package com.bravano.vvportal.database.model;

public class PageColumnInfo {
    public int channelId;
    public int bookId;
    public int count;
    public int isOver;

    public PageColumnInfo(int channelId, int bookId, int count, int isOver) {
        this.channelId = channelId;
        this.bookId = bookId;
        this.count = count;
        this.isOver = isOver;
    }
}
