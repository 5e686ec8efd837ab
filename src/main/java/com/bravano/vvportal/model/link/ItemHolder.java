package com.bravano.vvportal.model.link;

import java.io.Serializable;

public class ItemHolder implements Serializable {
    private final int bookId;
    private final int type;
    private final int display;
    private final String borderColor;
    private final String fillColor;
    private final int borderOpacity;
    private final int fillOpacity;
    private final int blink;

    public ItemHolder(int bookId, int type, int display, String borderColor, String fillColor,
                      int borderOpacity, int fillOpacity, int blink) {
        this.bookId = bookId;
        this.type = type;
        this.display = display;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderOpacity = borderOpacity;
        this.fillOpacity = fillOpacity;
        this.blink = blink;
    }

    public int getBookId() {
        return bookId;
    }

    public int getType() {
        return type;
    }

    public int getDisplay() {
        return display;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getFillColor() {
        return fillColor;
    }

    public int getBorderOpacity() {
        return borderOpacity;
    }

    public int getFillOpacity() {
        return fillOpacity;
    }

    public int getBlink() {
        return blink;
    }
}
