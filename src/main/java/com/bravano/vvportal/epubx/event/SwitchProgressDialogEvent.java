package com.bravano.vvportal.epubx.event;

public class SwitchProgressDialogEvent {
    private final boolean show;

    public SwitchProgressDialogEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
