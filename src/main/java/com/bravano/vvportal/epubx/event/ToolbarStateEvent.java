package com.bravano.vvportal.epubx.event;

public class ToolbarStateEvent {
    private int page;
    private String text;
    private float ratio;
    private int size;
    private boolean nightMode;
    private final int type;

    public ToolbarStateEvent(int page, String text, int type) {
        this.page = page;
        this.text = text;
        this.type = type;
    }

    public ToolbarStateEvent(int page, float ratio, int type) {
        this.page = page;
        this.ratio = ratio;
        this.type = type;
    }

    public ToolbarStateEvent(int page, int size, int type) {
        this.page = page;
        this.size = size;
        this.type = type;
    }

    public ToolbarStateEvent(String text, boolean nightMode, int type) {
        this.text = text;
        this.nightMode = nightMode;
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public String getText() {
        return text;
    }

    public float getRatio() {
        return ratio;
    }

    public int getSize() {
        return size;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getType() {
        return type;
    }
}
