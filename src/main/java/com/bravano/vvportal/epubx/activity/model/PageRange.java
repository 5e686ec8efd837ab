package com.bravano.vvportal.epubx.activity.model;

public class PageRange {
    public int sectionNum;
    public int startPageNum;
    public int endPageNum;
    public int pageSum;

    public PageRange(int sectionNum, int startPageNum, int endPageNum, int pageSum) {
        this.sectionNum = sectionNum;
        this.startPageNum = startPageNum;
        this.endPageNum = endPageNum;
        this.pageSum = pageSum;
    }
}
