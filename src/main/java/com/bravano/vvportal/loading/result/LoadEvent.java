package com.bravano.vvportal.loading.result;

public class LoadEvent {
    public final boolean failed;
    public final int bookId;

    public LoadEvent(boolean failed, int bookId) {
        this.failed = failed;
        this.bookId = bookId;
    }
}
