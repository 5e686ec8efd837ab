package com.bravano.vvportal.viewer.epub.model;

import java.io.Serializable;

public class PageState implements Serializable {
    public int chapterIndex;
    public int pageIndex;
    public int pageCount;

    public PageState() {
    }

    public PageState(int chapterIndex, int pageIndex, int pageCount) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    public boolean isEmpty() {
        return chapterIndex < 1 || pageCount < 1 || pageIndex < 1;
    }
}
