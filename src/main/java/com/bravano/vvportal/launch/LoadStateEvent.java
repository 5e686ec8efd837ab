package com.bravano.vvportal.launch;

// Posted when a message list request ends: on success with the server's reply and the paging of the request.
public class LoadStateEvent {
    public final boolean success;
    public final String data;
    public final boolean showLoading;
    public final int requestCode;
    public final boolean isPublic;
    public final int pageId;
    public final int pageCount;

    public LoadStateEvent(boolean success, String data, boolean showLoading, int requestCode, boolean isPublic, int pageId,
                          int pageCount) {
        this.success = success;
        this.data = data;
        this.showLoading = showLoading;
        this.requestCode = requestCode;
        this.isPublic = isPublic;
        this.pageId = pageId;
        this.pageCount = pageCount;
    }

    public LoadStateEvent(boolean success, int requestCode) {
        this(success, null, false, requestCode, false, -1, 0);
    }
}
