package com.bravano.vvportal.multimedia.lrc;

public class SubtitleCue {
    public final int id;
    public final int start;
    public final int end;
    public final String text;

    public SubtitleCue(int id, int start, int end, String text) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
