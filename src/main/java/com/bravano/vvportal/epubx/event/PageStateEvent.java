package com.bravano.vvportal.epubx.event;

public class PageStateEvent {
    private final int state;
    private final int page;

    public PageStateEvent(int state, int page) {
        this.state = state;
        this.page = page;
    }

    public int getState() {
        return state;
    }

    public int getPage() {
        return page;
    }
}
