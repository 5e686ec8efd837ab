package com.bravano.vvportal.launch;

// Posted when a service list request ends: its request code, whether it succeeded and the server's reply.
public class LoadEvent {
    public final boolean showLoading;
    public final int requestCode;
    public final boolean success;
    public final String data;

    public LoadEvent(boolean showLoading, int requestCode, boolean success, String data) {
        this.showLoading = showLoading;
        this.requestCode = requestCode;
        this.success = success;
        this.data = data;
    }
}
