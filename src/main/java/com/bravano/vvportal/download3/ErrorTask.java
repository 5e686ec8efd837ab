/*
 * Runnable that passes a stored error code to MediaDownloader.onDownloadError when it runs.
 */
package com.bravano.vvportal.download3;

class ErrorTask implements Runnable {
    final MediaDownloader download;
    final int errorCode;
    ErrorTask(MediaDownloader d, int c) {
        download = d;
        errorCode = c;
    }
    public void run() {
        download.onDownloadError(errorCode);
    }
}
