package com.bravano.vvportal.epubx.activity.model;

public class LessonNodeHelper {
    public int sectionNo;
    public int percent;
    public int page;
    public int pageCount;

    public LessonNodeHelper(int sectionNo, int percent, int page, int pageCount) {
        this.sectionNo = sectionNo;
        this.percent = percent;
        this.page = page;
        this.pageCount = pageCount;
    }
}
