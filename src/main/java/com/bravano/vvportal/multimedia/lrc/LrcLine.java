package com.bravano.vvportal.multimedia.lrc;

/**
 * A lyric line with its start time in milliseconds and a highlight flag set by the adapter; lines
 * sort by ascending time.
 */
public class LrcLine implements Comparable<LrcLine> {
    public String text;
    public int timeMs;
    public boolean highlighted;

    public LrcLine(String text, int timeMillis) {
        this.text = text;
        this.timeMs = timeMillis;
    }

    @Override
    public int compareTo(LrcLine another) {
        return timeMs - another.timeMs;
    }
}
