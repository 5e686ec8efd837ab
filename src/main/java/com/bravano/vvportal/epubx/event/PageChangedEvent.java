package com.bravano.vvportal.epubx.event;

public class PageChangedEvent {
    private final int chapter;
    private final int offset;
    private final String anchor;
    private final int computedPage;
    private final int openMode;
    private final boolean refresh;
    private final boolean finishFragmentMode;

    public PageChangedEvent(int chapter, int offset, String anchor, int computedPage, int openMode, boolean refresh, boolean finishFragmentMode) {
        this.chapter = chapter;
        this.offset = offset;
        this.anchor = anchor;
        this.computedPage = computedPage;
        this.openMode = openMode;
        this.refresh = refresh;
        this.finishFragmentMode = finishFragmentMode;
    }

    public int getChapter() {
        return chapter;
    }

    public int getOffset() {
        return offset;
    }

    public String getAnchor() {
        return anchor;
    }

    public int getComputedPage() {
        return computedPage;
    }

    public int getOpenMode() {
        return openMode;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isFinishFragmentMode() {
        return finishFragmentMode;
    }
}
