package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

public class BookmarkItem implements Serializable {
    public int sectionNo;
    public int percent;
    public String text;
    public int isLand;
    public int addTime;
    public String color;

    public BookmarkItem(int sectionNo, int percent, String text, int isLand, int addTime) {
        this.sectionNo = sectionNo;
        this.percent = percent;
        this.text = text;
        this.isLand = isLand;
        this.addTime = addTime;
    }
}
