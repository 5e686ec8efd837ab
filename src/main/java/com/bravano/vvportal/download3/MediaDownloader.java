/*
 * Downloads one book video through the Aliyun download manager for a DownloadThread and reports
 * the outcome back to it. startDownload picks the first stream and looks up any saved copy.
 * prepareDownload and prepareMedia then either reuse that copy or ask the manager to prepare the
 * video with credentials from DownloadHelper, and onPrepared starts the entry whose quality
 * matches. Listener callbacks for the current video id queue task objects on a CallbackThread
 * handler. The package-level methods that update progress, record the finished file or report
 * failure each take the BookSyncManager lock, borrow both database accessors and release them in
 * finally.
 */
package com.bravano.vvportal.download3;

import android.annotation.SuppressLint;
import android.os.Message;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshStsCallback;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.book.EncryptMediaDao;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.download.BookSyncManager;
import com.bravano.vvportal.download.DownloadController;
import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.download2.DownloadThread;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.playback.engine.PlaybackTrack;
import com.bravano.vvportal.multimedia.video.core.EncryptMediaInfo;
import com.bravano.vvportal.multimedia.video.core.VideoStream;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 阿里云视频下载
 */
public class MediaDownloader implements AliyunDownloadInfoListener, AliyunRefreshStsCallback {

    /**
     * Owner that supplies book, bookConfig and taskState, and receives onSuccess or onFailure.
     */
    private final DownloadThread callback;

    /**
     * Shared instance from getInstance; the constructor registers this object as its listener and
     * credential-refresh callback, and release clears its listeners.
     */
    private final AliyunDownloadManager downloadManager;

    private final CallbackThread handler;

    /**
     * First entry of task.streamList; its definition selects the quality in startDownloadFromList
     * and its fileSize drives byte progress.
     */
    private VideoStream transcodeInfo;
    /**
     * Saved record for the same book, video, format and definition; when its file exists, the
     * network download is skipped.
     */
    private EncryptMediaInfo localRecord;

    /**
     * Entry last handed to the manager, removed again by release.
     */
    private AliyunDownloadMediaInfo currentMedia;

    /**
     * Set by startDownload; isCurrentVid reads task.videoId, so a listener event before that call
     * throws NullPointerException.
     */
    private BookFileItem task;
    /**
     * Set once completion is queued or a saved file is reused; onProgress and onCompletion ignore
     * events after that.
     */
    private boolean finished;

    public MediaDownloader(DownloadThread callback) {
        this.callback = callback;
        downloadManager = AliyunDownloadManager.getInstance(VVPApplication.instance);
        downloadManager.setRefreshStsCallback(this);
        downloadManager.addDownloadInfoListener(this);
        finished = false;
        handler = new CallbackThread();
    }

    /**
     * 下载进度
     *
     */
    @Override
    public void onProgress(AliyunDownloadMediaInfo mediaInfo, int progress) {
        // Events for other videos, or any that arrive after finished is set, are dropped.
        if (!finished) {
            if (isCurrentVid(mediaInfo)) {
                if (isCancelled()) return;
                Message.obtain(handler.getHandler(), new ProgressTask(this, progress)).sendToTarget();
            }
        }
    }

    /**
     * 下载成功
     *
     */
    @Override
    public void onCompletion(AliyunDownloadMediaInfo mediaInfo) {

        // finished is set after queuing, so a second completion for the same video is not queued.
        if (!finished && isCurrentVid(mediaInfo) && !isCancelled()) {
            Message.obtain(handler.getHandler(), new CompletionTask(this, mediaInfo)).sendToTarget();
            finished = true;
        }
    }

    /**
     * 下载失败
     *
     */
    @Override
    public void onError(AliyunDownloadMediaInfo mediaInfo, int code, String msg, String requestId) {

        // Not gated by finished, so an error after completion is still queued.
        if (isCurrentVid(mediaInfo)) {
            if (isCancelled()) return;

            Message.obtain(handler.getHandler(), new ErrorTask(this, code)).sendToTarget();
        }
    }

    @Override
    public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {

    }

    @Override
    public void onWait(AliyunDownloadMediaInfo mediaInfo) {
    }

    /**
     * 下载开始
     *
     */
    @Override
    public void onStart(AliyunDownloadMediaInfo mediaInfo) {

        if (isCurrentVid(mediaInfo)) {
            if (isCancelled()) return;

            Message.obtain(handler.getHandler(), new StartTask(this)).sendToTarget();
        }
    }

    /**
     * 下载停止
     *
     */
    @Override
    public void onStop(AliyunDownloadMediaInfo mediaInfo) {

        if (isCurrentVid(mediaInfo)) {
            if (isCancelled()) return;

            Message.obtain(handler.getHandler(), new StopTask(this)).sendToTarget();
        }
    }

    /**
     * 下载服务准备完毕
     *
     */
    @SuppressLint("CheckResult")
    @Override
    public void onPrepared(final List<AliyunDownloadMediaInfo> list) {
        // Selection takes the lock and touches the database, so it runs on the RxJava io
        // scheduler; an error escaping it ends in onDownloadError(-1).
        Completable.fromAction(() -> startDownloadFromList(list))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, t -> onDownloadError(-1));
    }

    /**
     * Reports a generic IOException failure to the owner; both accessors are borrowed only for
     * that call and released in finally.
     */
    void onDownloadError(int errorCode) {
        synchronized (BookSyncManager.getInstance()) {
            BookshelfAccessor b = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor v = ViewerDbManager.getInstance().getAccessor();
            try {
                AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode();
                notifyError(b, v, new IOException("download err"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        }
    }

    /**
     * The manager may list several qualities. The first entry for this video whose parsed quality
     * equals transcodeInfo.definition is added and started, and the loop stops only once a start
     * returns success. If nothing started, including when transcodeInfo is null, the owner is told
     * of a failure.
     */
    private void startDownloadFromList(List<AliyunDownloadMediaInfo> list) {
        synchronized (BookSyncManager.getInstance()) {
            BookshelfAccessor bookshelfAccessor = null;
            ViewerAccessor viewerAccessor = null;
            bookshelfAccessor = BookshelfDbManager.getInstance().getAccessor();
            viewerAccessor = ViewerDbManager.getInstance().getAccessor();
            try {
                boolean schedulePending = false;
                if (transcodeInfo != null) {
                    for (AliyunDownloadMediaInfo info : list) {
                        if (isCurrentVid(info) && !isCancelled()) {
                            if (VideoStream.parseQualityLevel(info.getQuality()) == transcodeInfo.definition) {
                                downloadManager.addDownloadMedia(info);
                                // Overwritten for each matching entry tried, so after a failed
                                // start it still names the last one added.
                                currentMedia = info;
                                if (downloadManager.startDownloadMedia(info) == AliyunErrorCode.ALIVC_SUCCESS.getCode()) {
                                    schedulePending = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!schedulePending) notifyError(bookshelfAccessor, viewerAccessor, new IOException("onPreparedDownload"));
            } catch (Exception e) {
                reportFailure(bookshelfAccessor, viewerAccessor);
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        }
    }

    private boolean isCurrentVid(AliyunDownloadMediaInfo info) {
        synchronized (BookSyncManager.getInstance()) {
            // Compares the SDK's string id with the decimal form of task.videoId; videoId 42
            // matches only "42".
            return info.getVid().equals(String.valueOf(task.videoId));
        }
    }

    final void updateProgress(int progress) {
        synchronized (BookSyncManager.getInstance()) {
            ViewerAccessor v = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor b = BookshelfDbManager.getInstance().getAccessor();
            try {
                // Converts the percent to bytes for updateStatus: fileSize 2,000,000 at 25 gives
                // partialBytes 500,000, which the size-based cases add to extraBytes.
                callback.taskState.partialBytes = (long) (transcodeInfo.fileSize * progress / 100.0f);
                DownloadProgressHelper.updateStatus(callback.book, callback.bookConfig, callback.taskState, v, task.type);
                DownloadController.broadcastDownloadProgress(v, task.bookId, task.itemId, progress);
            } catch (Exception e) {
                reportFailure(b, v);
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        }
    }

    private void reportFailure(BookshelfAccessor b, ViewerAccessor v) {
        synchronized (BookSyncManager.getInstance()) {
            // Generic failure used by the catch blocks.
            notifyError(b, v, new Exception("123"));
        }
    }

    private void notifyError(BookshelfAccessor b, ViewerAccessor v, Exception e) {
        synchronized (BookSyncManager.getInstance()) {
            // Java intrinsic locks are reentrant, so callers already holding the BookSyncManager
            // lock can call this.
            callback.onFailure(v, b, e);
        }
    }

    final void onStarted() {
        synchronized (BookSyncManager.getInstance()) {
            ViewerAccessor v = ViewerDbManager.getInstance().getAccessor();
            BookshelfAccessor b = BookshelfDbManager.getInstance().getAccessor();
            try {
                DownloadController.broadcastDownloadStart(v, task.bookId, task.itemId);
            } catch (Exception e) {
                reportFailure(b, v);
                ErrorLogger.log(e);
            } finally {
                ViewerDbManager.getInstance().release();
                BookshelfDbManager.getInstance().release();
            }
        }
    }

    final void onStopped() {
        synchronized (BookSyncManager.getInstance()) {
            BookshelfAccessor b = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor v = ViewerDbManager.getInstance().getAccessor();
            try {
                // A stop from the manager is reported to the owner as a failure.
                notifyError(b, v, new IOException("download stop"));
            } catch (Exception e) {
                reportFailure(b, v);
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        }
    }

    /**
     * Also called with a saved file's path when prepareMedia reuses an existing copy.
     */
    final void onFileDownloaded(String filePath) {
        synchronized (BookSyncManager.getInstance()) {
            BookshelfAccessor b = BookshelfDbManager.getInstance().getAccessor();
            ViewerAccessor v = ViewerDbManager.getInstance().getAccessor();
            try {
                File dest = CacheDirectories.getHashedBookFile(task.bookId, filePath);
                File receivedFile = new File(filePath);
                // renameTo returns false rather than throwing; that case becomes an IOException
                // below, so it still ends in reportFailure.
                if (receivedFile.renameTo(dest)) {

                    // Moves the finished file's size from partialBytes into extraBytes and keeps
                    // their sum: at 100%, partialBytes equals fileSize; afterwards extraBytes has
                    // gained fileSize and partialBytes is 0.
                    callback.taskState.extraBytes += transcodeInfo.fileSize;
                    callback.taskState.partialBytes = 0;

                    DownloadProgressHelper.updateStatus(callback.book, callback.bookConfig, callback.taskState, v, task.type);
                    DownloadController.broadcastDownloadProgress(v, task.bookId, task.itemId, 100);

                    EncryptMediaInfo info = new EncryptMediaInfo(task.bookShelfId, task.bookId, task.videoId, transcodeInfo.format, transcodeInfo.definition, dest.getAbsolutePath());

                    // The stored record lets a later startDownload find it as localRecord and skip
                    // the network.
                    EncryptMediaDao.getInstance().saveEncryptMedia(v, info);

                    task.setEncryptMediaInfo(info);

                    // Success is reported only after the file is moved, recorded and attached to
                    // the task.
                    callback.onSuccess(v, b, task);

                    StatisticTracker.trackDownload(callback.book.bookId, callback.book.ownerId, task.type, task.sourceId, transcodeInfo.fileSize, callback.book.classId);
                } else {
                    throw new IOException("rename media file error");
                }
            } catch (Exception e) {
                reportFailure(b, v);
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
                ViewerDbManager.getInstance().release();
            }
        }
    }

    private boolean isCancelled() {
        synchronized (BookSyncManager.getInstance()) {

            return false;
        }
    }

    /**
     * Reuses an existing saved file first. Otherwise it sets the manager's secret image and
     * download directories with at most two parallel downloads, then asks it to prepare the video
     * with fresh credentials; the answer arrives in onPrepared. No credentials leads to
     * onDownloadError.
     */
    private void prepareMedia() throws UnsupportedEncodingException, JSONException {
        synchronized (BookSyncManager.getInstance()) {
            if (localRecord != null && new File(localRecord.localPath).exists()) {
                finished = true;
                onFileDownloaded(localRecord.localPath);
            } else {
                AliyunDownloadConfig config = new AliyunDownloadConfig();
                config.setSecretImagePath(CacheDirectories.getBlisDir().getAbsolutePath());
                config.setDownloadDir(CacheDirectories.getBlidDir().getAbsolutePath());
                config.setMaxNums(2);
                downloadManager.setDownloadConfig(config);

                PlaybackTrack info = DownloadHelper.loadBookInfo(task.bookShelfId, task.videoId);
                if (info != null) {
                    AliyunVidSts prepareData = new AliyunVidSts();
                    prepareData.setVid(info.videoId);
                    prepareData.setAcId(info.accessKeyId);
                    prepareData.setAkSceret(info.accessKeySecret);
                    prepareData.setSecurityToken(info.securityToken);
                    downloadManager.prepareDownloadMedia(prepareData);
                } else {
                    onDownloadError(-1);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private void prepareDownload(BookshelfAccessor b, ViewerAccessor v) throws UnsupportedEncodingException, JSONException {
        synchronized (BookSyncManager.getInstance()) {
            // This directory must exist before prepareMedia. If it is missing, the setting is
            // fetched, parsed and saved there, and the existence check is repeated before
            // preparing.
            File dest = CacheDirectories.getBlisDir();
            if (dest.exists()) {
                prepareMedia();
            } else {
                // The subscription completes asynchronously, so prepareMedia may run after this
                // method returns; it takes the lock again on its own.
                ApiClient.fetchMediaDownloadSetting().subscribe(pair -> {
                            BitmapLoader.saveToFile(ApiResponseParser.parsePrivateFile(pair.first), dest);
                            if (dest.exists())
                                prepareMedia();
                            else
                                notifyError(b, v, new IllegalArgumentException("save safe file exception"));
                        }, throwable -> notifyError(b, v, new IllegalArgumentException("save safe file exception"))
                );
            }
        }
    }

    private void removeCurrentMedia() {
        synchronized (BookSyncManager.getInstance()) {
            if (currentMedia != null) downloadManager.removeDownloadMedia(currentMedia);
        }
    }

    /**
     * Removes the active entry, stops the callback thread and detaches the listeners.
     */
    public void release() {
        synchronized (BookSyncManager.getInstance()) {
            removeCurrentMedia();
            handler.release();
            downloadManager.clearDownloadInfoListener();
        }
    }

    /**
     * Order matters: the task, stream and saved record must be set before prepareDownload reads
     * them. A null stream reports failure at once. When ApiClient.syncIfAllowed(true) is true,
     * downloads are synced and this task is not started.
     */
    public void startDownload(BookshelfAccessor b, ViewerAccessor v, BookFileItem task) throws UnsupportedEncodingException, JSONException {
        synchronized (BookSyncManager.getInstance()) {
            this.task = task;
            transcodeInfo = VideoStream.getFirst(this.task.streamList);

            if (transcodeInfo == null) {// invalid
                notifyError(b, v, new IllegalArgumentException("transcode info is null"));
                return;
            }
            localRecord = EncryptMediaDao.getInstance().loadEncryptMedia(v, this.task.bookId, this.task.videoId, transcodeInfo.format, transcodeInfo.definition);

            if (ApiClient.syncIfAllowed(true)) {
                DownloadController.syncDownloads(v, true);
                return;
            }

            // checkNetwork runs before any preparation starts.
            callback.checkNetwork();
            if (!isCancelled()) {
                prepareDownload(b, v);
            } else {
                reportFailure(b, v);
            }
        }
    }

    /**
     * Called by the manager to renew credentials. It reloads them for the task's video, then uses
     * the vid, quality and title passed in. If nothing loads, it raises onDownloadError(4503) and
     * returns null.
     */
    @Override
    public AliyunVidSts refreshSts(String vid, String quality, String format, String title, boolean encript) {
        PlaybackTrack info = null;
        try {
            info = DownloadHelper.loadBookInfo(task.bookShelfId, task.videoId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (info != null) {
            AliyunVidSts sts = new AliyunVidSts();
            sts.setVid(info.videoId);
            sts.setAcId(info.accessKeyId);
            sts.setAkSceret(info.accessKeySecret);
            sts.setSecurityToken(info.securityToken);
            sts.setVid(vid);
            sts.setQuality(quality);
            sts.setTitle(title);
            return sts;
        }
        onDownloadError(4503);
        return null;
    }
}
