package com.bravano.vvportal.download.event;

public class LessonDownloadOkEvent {
    public final int bookId;
    public final int mediaId;

    public LessonDownloadOkEvent(int bookId, int mediaId) {
        this.bookId = bookId;
        this.mediaId = mediaId;
    }
}
