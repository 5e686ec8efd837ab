package com.bravano.vvportal.epubx.activity.model;

public class PageTarget {
    private int chapter;
    private int page;
    private int endPage;
    private String anchor = "";

    public PageTarget(int chapter, int page) {
        this.chapter = chapter;
        this.page = page;
        this.endPage = page;
    }

    public PageTarget(int chapter, String anchor) {
        this.chapter = chapter;
        this.anchor = anchor;
    }

    public PageTarget(int chapter, int page, int endPage) {
        this.chapter = chapter;
        this.page = page;
        this.endPage = endPage;
    }

    public void setAnchor(int chapter, String anchor) {
        this.chapter = chapter;
        this.anchor = anchor;
    }

    public boolean isInvalid() {
        return chapter < 1;
    }

    public void alignToSpread() {
        if (page % 2 == 1) {
            page -= 1;
        }
    }

    public int getChapter() {
        return chapter;
    }

    public int getPage() {
        return page;
    }

    public int getEndPage() {
        return endPage;
    }

    public String getAnchor() {
        return anchor;
    }
}
