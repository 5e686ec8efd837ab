package com.bravano.vvportal.model.book;

import android.util.SparseArray;

public class BigPdfMap {
    public SparseArray<PageInfo> pageMap;
    public SparseArray<PageInfo> pageInfos;
    public int totalPages;
    public long fileSize;
    public String md5;

    public BigPdfMap(SparseArray<PageInfo> pageMap, int totalPages, long fileSize, String md5) {
        this.pageMap = pageMap;
        this.pageInfos = pageMap;
        this.totalPages = totalPages;
        this.fileSize = fileSize;
        this.md5 = md5;
    }
}
