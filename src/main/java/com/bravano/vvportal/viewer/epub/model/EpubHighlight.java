package com.bravano.vvportal.viewer.epub.model;

import java.io.Serializable;

public class EpubHighlight implements Serializable {
    public int chapter;
    public int position;
    public String text;
    public int time;

    public EpubHighlight(int chapter, int position, String text, int time) {
        this.chapter = chapter;
        this.position = position;
        this.text = text;
        this.time = time;
    }
}
