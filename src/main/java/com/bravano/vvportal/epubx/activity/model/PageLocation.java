package com.bravano.vvportal.epubx.activity.model;

public class PageLocation {
    private int chapter;
    private int start;
    private int end;

    public PageLocation() {
    }

    public PageLocation(int chapter, int start, int end) {
        set(chapter, start, end);
    }

    public void set(int chapter, int start, int end) {
        this.chapter = chapter;
        this.start = start;
        this.end = end;
    }

    public int getChapter() {
        return chapter;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
