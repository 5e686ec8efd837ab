package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

public class ContentsItem implements Serializable {
    public int pageIndex;
    public int playOrder;
    public int chapter;
    public String title;
    public String anchor;
    public int level;

    public ContentsItem(int pageIndex, int playOrder, int chapter, String title, String anchor, int level) {
        this.pageIndex = pageIndex;
        this.playOrder = playOrder;
        this.chapter = chapter;
        this.title = title;
        this.anchor = anchor;
        this.level = level;
    }
}
