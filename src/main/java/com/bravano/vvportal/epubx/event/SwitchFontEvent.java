package com.bravano.vvportal.epubx.event;

public class SwitchFontEvent {
    private final String fontPath;

    public SwitchFontEvent(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }
}
