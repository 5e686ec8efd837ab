package com.bravano.vvportal.viewer.epub.model;

public class EpubPosition {
    public int chapter;
    public int pageIndex;
    public int pageCount;

    public void set(int chapter, int pageIndex, int pageCount) {
        this.chapter = chapter;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }
}
