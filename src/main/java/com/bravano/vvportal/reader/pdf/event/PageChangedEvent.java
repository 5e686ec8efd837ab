package com.bravano.vvportal.reader.pdf.event;

public class PageChangedEvent {
    public final int index;
    public final int pageNo;

    public PageChangedEvent(int index, int pageNo) {
        this.index = index;
        this.pageNo = pageNo;
    }
}
