package com.bravano.vvportal.reader.pdf.event;

public class PageSelectedEvent {
    public final int page;

    public PageSelectedEvent(int page) {
        this.page = page;
    }
}
