package com.bravano.vvportal.epubx.event;

public class TurnChapterEvent {
    private final int chapter;
    private final int direction;
    private final int source;

    public TurnChapterEvent(int chapter, int direction, int source) {
        this.chapter = chapter;
        this.direction = direction;
        this.source = source;
    }

    public int getChapter() {
        return chapter;
    }

    public int getDirection() {
        return direction;
    }

    public int getSource() {
        return source;
    }
}
