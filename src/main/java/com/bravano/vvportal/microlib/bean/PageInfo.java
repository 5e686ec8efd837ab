package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

public class PageInfo implements Serializable, Comparable<PageInfo> {
    public int pageId;
    public String pageName;
    public String pageNameEn;
    public int pageOrder;
    public int pageDisplay;
    public int pageType;
    public int companyId;
    public int libraryId;

    public PageInfo(int pageId, String pageName, String pageNameEn, int pageOrder, int pageDisplay, int pageType, int companyId, int libraryId) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.pageNameEn = pageNameEn;
        this.pageOrder = pageOrder;
        this.pageDisplay = pageDisplay;
        this.pageType = pageType;
        this.companyId = companyId;
        this.libraryId = libraryId;
    }

    @Override
    public int compareTo(PageInfo other) {
        return Integer.compare(pageOrder, other.pageOrder);
    }
}
