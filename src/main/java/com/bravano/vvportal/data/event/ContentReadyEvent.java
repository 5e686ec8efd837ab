package com.bravano.vvportal.data.event;

public class ContentReadyEvent {
    public final int cardIndex;
    public final String frontHtml;
    public final String backHtml;

    public ContentReadyEvent(int cardIndex, String frontHtml, String backHtml) {
        this.cardIndex = cardIndex;
        this.frontHtml = frontHtml;
        this.backHtml = backHtml;
    }
}
