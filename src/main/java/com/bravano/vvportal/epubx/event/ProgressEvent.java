package com.bravano.vvportal.epubx.event;

public class ProgressEvent {
    private final int currentPage;
    private final int computedPage;

    public ProgressEvent(int currentPage, int computedPage) {
        this.currentPage = currentPage;
        this.computedPage = computedPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getComputedPage() {
        return computedPage;
    }
}
