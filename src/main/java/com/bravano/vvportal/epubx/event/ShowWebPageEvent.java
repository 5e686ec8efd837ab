package com.bravano.vvportal.epubx.event;

public class ShowWebPageEvent {
    private final String url;

    public ShowWebPageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
