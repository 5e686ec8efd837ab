/*
 * Runnable that passes a progress value, fixed at construction, to MediaDownloader.updateProgress.
 */
package com.bravano.vvportal.download3;

class ProgressTask implements Runnable {
    final MediaDownloader download;

    /**
     * No range check is done; any int the caller supplies is forwarded.
     */
    final int progress;
    ProgressTask(MediaDownloader download, int p) {
        this.download = download;
        progress = p;
    }
    public void run() {
        download.updateProgress(progress);

    }
}
