package com.bravano.vvportal.epubx.event;

public class ComputeEvent {
    private final int pageCount;

    public ComputeEvent(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }
}
