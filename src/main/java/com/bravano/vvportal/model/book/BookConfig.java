package com.bravano.vvportal.model.book;

import java.io.Serializable;

public class BookConfig implements Serializable {
    public int bookId;
    public int pageCount;
    public int freePage;
    public long size;
    public int width;
    public int height;
    public int bgm;
    public String bgmStart;
    public String bgmEnd;
    public int bgmLoop;
    public int pageBgmLoop;
    public int display;
    public int menuVisible;
    public String fontUrl;
    public String fileUrl;
    public int bookType;
    public long updateTime;
    public String bigZipUrl;
    public String bigPdfUrl;
    public String firstPdfUrl;
    public String bigPdfMapUrl;
    public String bigAuthUrl;
    public String bigAuthMapUrl;
    public int orientation;
    public int typeSetting;
    public int pageShowType;
    public int pptPageShowType;
    public int bgmPlayState;
    public long readAuthTs;
    public int questionTextSize;
    public int pdfDownloadActive;
    public String pdfDownloadUrl;

    public String bookFolder;
    public String baseDir;
    public String bookHash;
    public String mergeName;
    public int readMode;
    public int defaultValue;
    public int expandedValue;

    public BookConfig(int bookId, int pageCount, int freePage, long size, int width, int height, int bgm,
                      String bgmStart, String bgmEnd, int bgmLoop, int pageBgmLoop, int display, int menuVisible,
                      String fontUrl, String fileUrl, int bookType, long updateTime, String bigZipUrl,
                      String bigPdfUrl, String firstPdfUrl, String bigPdfMapUrl, String bigAuthUrl,
                      String bigAuthMapUrl, int orientation, int typeSetting, int pageShowType,
                      int pptPageShowType, int bgmPlayState, long readAuthTs, int questionTextSize,
                      int pdfDownloadActive, String pdfDownloadUrl) {
        this.bookId = bookId;
        this.pageCount = pageCount;
        this.freePage = freePage;
        this.size = size;
        this.width = width;
        this.height = height;
        this.bgm = bgm;
        this.bgmStart = bgmStart;
        this.bgmEnd = bgmEnd;
        this.bgmLoop = bgmLoop;
        this.pageBgmLoop = pageBgmLoop;
        this.display = display;
        this.menuVisible = menuVisible;
        this.fontUrl = fontUrl;
        this.fileUrl = fileUrl;
        this.bookType = bookType;
        this.updateTime = updateTime;
        this.bigZipUrl = bigZipUrl;
        this.bigPdfUrl = bigPdfUrl;
        this.firstPdfUrl = firstPdfUrl;
        this.bigPdfMapUrl = bigPdfMapUrl;
        this.bigAuthUrl = bigAuthUrl;
        this.bigAuthMapUrl = bigAuthMapUrl;
        this.orientation = orientation;
        this.typeSetting = typeSetting;
        this.pageShowType = pageShowType;
        this.pptPageShowType = pptPageShowType;
        this.bgmPlayState = bgmPlayState;
        this.readAuthTs = readAuthTs;
        this.questionTextSize = questionTextSize;
        this.pdfDownloadActive = pdfDownloadActive;
        this.pdfDownloadUrl = pdfDownloadUrl;
        this.bookFolder = fileUrl;
        this.baseDir = fileUrl;
        this.bookHash = fontUrl;
        this.mergeName = bigPdfUrl;
        this.readMode = pageCount;
        this.defaultValue = pageCount;
        this.expandedValue = freePage;
    }
}
