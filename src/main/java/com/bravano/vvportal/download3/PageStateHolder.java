package com.bravano.vvportal.download3;

public class PageStateHolder {
    public long totalSize;
    public long totalBytes;
    public long partialBytes;
    public long extraBytes;
    public long baseOffset;
    public long pageOffset;
    public long bytesDone;
    public long secondaryTotal;
    public long downloadedBytes;
    public long fileBytes;
    public long fileTotalBytes;
    public long fileSize;
    public long currentProgress;
    public long extraTotalBytes;
    public long extraDownloadedBytes;
    public long mediaTotalBytes;
    public long mediaDownloadedBytes;
    public int doneUnits;
    public int extraUnits;
    public int totalUnits;
    public int lastPercent;
    public int lastHalfPercent;
    public int totalPages;
    public float pageWidth;
}
