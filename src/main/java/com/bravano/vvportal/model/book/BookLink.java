package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class BookLink implements Serializable {
    private int linkId;
    private int bookId;
    private final int page;
    private int posX;
    private int posY;
    private int posW;
    private int posH;
    private int imageShowIcon;
    private int showType;
    private int eventType;
    private final String showValue;
    private String eventValue;
    private String showFontColor;
    private int showFontSize;
    private String eventFontColor;
    private int eventFontSize;
    private int audioOrder;

    public BookLink(int page, String showValue) {
        this.page = page;
        this.showValue = showValue;
    }

    public BookLink(int linkId, int bookId, int page, int posX, int posY, int posW, int posH, int imageShowIcon,
                    int showType, int eventType, String showValue, String eventValue, String showFontColor,
                    int showFontSize, String eventFontColor, int eventFontSize, int audioOrder) {
        this.linkId = linkId;
        this.bookId = bookId;
        this.page = page;
        this.posX = posX;
        this.posY = posY;
        this.posW = posW;
        this.posH = posH;
        this.imageShowIcon = imageShowIcon;
        this.showType = showType;
        this.eventType = eventType;
        this.showValue = showValue;
        this.eventValue = eventValue;
        this.showFontColor = showFontColor;
        this.showFontSize = showFontSize;
        this.eventFontColor = eventFontColor;
        this.eventFontSize = eventFontSize;
        this.audioOrder = audioOrder;
    }

    public int getLinkId() {
        return linkId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getPage() {
        return page;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getPosW() {
        return posW;
    }

    public int getPosH() {
        return posH;
    }

    public int getImageShowIcon() {
        return imageShowIcon;
    }

    public int getShowType() {
        return showType;
    }

    public int getEventType() {
        return eventType;
    }

    public String getShowValue() {
        return showValue;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getShowFontColor() {
        return showFontColor;
    }

    public int getShowFontSize() {
        return showFontSize;
    }

    public String getEventFontColor() {
        return eventFontColor;
    }

    public int getEventFontSize() {
        return eventFontSize;
    }

    public int getAudioOrder() {
        return audioOrder;
    }
}
