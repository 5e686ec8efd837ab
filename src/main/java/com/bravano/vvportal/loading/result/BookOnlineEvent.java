package com.bravano.vvportal.loading.result;

public class BookOnlineEvent {
    public final int state;
    public final int bookId;
    public final int percent;

    public BookOnlineEvent(int state, int bookId, int percent) {
        this.state = state;
        this.bookId = bookId;
        this.percent = percent;
    }
}
