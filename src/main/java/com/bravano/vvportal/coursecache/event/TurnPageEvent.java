package com.bravano.vvportal.coursecache.event;

public class TurnPageEvent {
    public final int index;

    public TurnPageEvent(int index) {
        this.index = index;
    }
}
