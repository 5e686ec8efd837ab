/*
 * Holds reader display preferences: font size, font kind and name, island, bold, page mode and
 * auto-scroll. The field defaults are always overwritten, because the only constructor assigns
 * every field.
 */
package com.bravano.vvportal.reader.model;

public class ReaderSettings {
    private int fontSize = 1;
    private int fontKind = 0;
    private String fontName = "";

    private int island = 0;
    private boolean bold = false;

    private int pageMode = 1;
    private boolean autoScroll = true;

    /**
     * Parameters end pageMode, autoScroll, bold, which is not the field order, and the two
     * booleans are adjacent, so swapping them still compiles.
     */
    public ReaderSettings(int fontSize
            , int fontKind
            , String fontName
            , int island
            , int pageMode
            , boolean autoScroll
            , boolean bold
            ) {
        this.fontSize = fontSize;
        this.fontKind = fontKind;
        this.fontName = fontName;
        this.island = island;
        this.pageMode = pageMode;
        this.bold = bold;
        this.autoScroll = autoScroll;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public boolean isBold() {
        return bold;
    }

    public int getFontKind() {
        return fontKind;
    }

    public String getFontName() {
        return fontName;
    }

    public int getPageMode() {
        return pageMode;
    }
}
