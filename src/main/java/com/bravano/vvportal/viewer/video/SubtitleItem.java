package com.bravano.vvportal.viewer.video;

import java.io.Serializable;

public class SubtitleItem implements Serializable {
    public final int start;
    public final int end;
    public final String text;

    public SubtitleItem(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
