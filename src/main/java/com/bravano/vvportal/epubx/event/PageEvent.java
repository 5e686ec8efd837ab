package com.bravano.vvportal.epubx.event;

public class PageEvent {
    private final int chapter;
    private final String title;
    private final int absolutePage;
    private final int pageInChapter;
    private final int pageCount;

    public PageEvent(int chapter, String title, int absolutePage, int pageInChapter, int pageCount) {
        this.chapter = chapter;
        this.title = title;
        this.absolutePage = absolutePage;
        this.pageInChapter = pageInChapter;
        this.pageCount = pageCount;
    }

    public int getChapter() {
        return chapter;
    }

    public String getTitle() {
        return title;
    }

    public int getAbsolutePage() {
        return absolutePage;
    }

    public int getPageInChapter() {
        return pageInChapter;
    }

    public int getPageCount() {
        return pageCount;
    }
}
