package com.bravano.vvportal.epubx.event;

public class TurnSearchPageEvent {
    private final int chapter;
    private final String keyword;

    public TurnSearchPageEvent(int chapter, String keyword) {
        this.chapter = chapter;
        this.keyword = keyword;
    }

    public int getChapter() {
        return chapter;
    }

    public String getKeyword() {
        return keyword;
    }
}
