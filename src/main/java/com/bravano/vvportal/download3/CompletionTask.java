/*
 * Runnable that hands a finished download's save path to MediaDownloader.onFileDownloaded when it
 * runs.
 */
package com.bravano.vvportal.download3;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

class CompletionTask implements Runnable {
    final MediaDownloader download;
    final AliyunDownloadMediaInfo mediaInfo;
    CompletionTask(MediaDownloader d, AliyunDownloadMediaInfo info) {
        download = d;
        mediaInfo = info;
    }
    public void run() {
        // The path is read from the info object when the task runs, not when it is built.
        download.onFileDownloaded(mediaInfo.getSavePath());
    }
}
