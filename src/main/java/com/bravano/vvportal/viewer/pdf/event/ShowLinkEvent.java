package com.bravano.vvportal.viewer.pdf.event;

public class ShowLinkEvent {
    public final int pageNo;
    public final int linkIndex;
    public final int linkType;

    public ShowLinkEvent(int pageNo, int linkIndex, int linkType) {
        this.pageNo = pageNo;
        this.linkIndex = linkIndex;
        this.linkType = linkType;
    }
}
