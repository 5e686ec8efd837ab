package com.bravano.vvportal.reader.core.event;

public class PageScrollEvent {
    public final boolean scrolling;

    public PageScrollEvent(boolean scrolling) {
        this.scrolling = scrolling;
    }
}
