/*
 * Runnable that calls MediaDownloader.onStarted on its downloader when run, with no other data.
 */
package com.bravano.vvportal.download3;

class StartTask implements Runnable {
    final MediaDownloader download;
    StartTask(MediaDownloader d) {
        download = d;
    }
    public void run() {
        download.onStarted();
    }
}
