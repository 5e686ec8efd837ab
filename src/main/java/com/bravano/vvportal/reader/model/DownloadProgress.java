/*
 * Carries one book's download progress, with percent computed as the share of the expected size
 * received so far, times 100.
 */
package com.bravano.vvportal.reader.model;

public class DownloadProgress {
    private int bookId;
    private float percent;

    public DownloadProgress(int bookId, float percent) {
        this.bookId = bookId;
        this.percent = percent;
    }

    public int getBookId() {
        return bookId;
    }

    public float getPercent() {
        return percent;
    }
}
