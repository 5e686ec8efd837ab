package com.bravano.vvportal.reader.model;

public class DownloadEvent {
    private int bookId;
    private int status;
    private int progress;

    public DownloadEvent(int bookId, int status, int progress) {
        this.bookId = bookId;
        this.status = status;
        this.progress = progress;
    }

    public int getBookId() {
        return bookId;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
