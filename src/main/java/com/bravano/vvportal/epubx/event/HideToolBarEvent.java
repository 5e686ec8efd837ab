package com.bravano.vvportal.epubx.event;

public class HideToolBarEvent {
    private final boolean hide;

    public HideToolBarEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
