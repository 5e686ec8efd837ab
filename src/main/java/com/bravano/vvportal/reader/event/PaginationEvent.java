package com.bravano.vvportal.reader.event;

public class PaginationEvent {
    private final int type;
    private final int page;

    public PaginationEvent(int type, int page) {
        this.type = type;
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }
}
