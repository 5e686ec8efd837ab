package com.bravano.vvportal.reader.pdf.event;

public class PageCompletedEvent {
    public final int index;
    public final boolean linked;
    public final boolean flagged;

    public PageCompletedEvent(int index, boolean linked, boolean flagged) {
        this.index = index;
        this.linked = linked;
        this.flagged = flagged;
    }
}
