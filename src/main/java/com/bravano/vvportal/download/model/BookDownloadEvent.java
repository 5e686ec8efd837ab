package com.bravano.vvportal.download.model;

public class BookDownloadEvent {
    public final int state;
    public final int bookId;
    public final int progress;

    public BookDownloadEvent(int state, int bookId, int progress) {
        this.state = state;
        this.bookId = bookId;
        this.progress = progress;
    }
}
