package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class PageInfo implements Serializable {
    public int page;
    public long start;
    public long end;
    public long startOffset;
    public long endOffset;
    public String md5;

    public PageInfo(int page, long start, long end, String md5) {
        this.page = page;
        this.start = start;
        this.end = end;
        this.startOffset = start;
        this.endOffset = end;
        this.md5 = md5;
    }
}
