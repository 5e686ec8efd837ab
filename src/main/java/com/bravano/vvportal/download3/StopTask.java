/*
 * Runnable that calls MediaDownloader.onStopped on its downloader when run, with no other data.
 */
package com.bravano.vvportal.download3;

class StopTask implements Runnable {
    final MediaDownloader download;
    StopTask(MediaDownloader d) {
        download = d;
    }
    public void run() {
        download.onStopped();
    }
}
