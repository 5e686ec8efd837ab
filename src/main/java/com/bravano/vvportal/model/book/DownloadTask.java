package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    public String filePath;
    public String path;
    public int pageNum;
    public int pageNumber;
    public long rangeStart;
    public long rangeEnd;
    public float pageWidth;
    public float pageHeight;

    public DownloadTask(String filePath, int pageNum, long rangeStart, long rangeEnd) {
        this.filePath = filePath;
        this.path = filePath;
        this.pageNum = pageNum;
        this.pageNumber = pageNum;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.pageWidth = rangeStart;
        this.pageHeight = rangeEnd;
    }
}
