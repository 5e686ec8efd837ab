package com.aliyun.vodplayer.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.AliyunVidSts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the media of a vid over HTTP. The vid is the media URL itself, or a name under the VOD endpoint
 * (system property {@code aliyun.vod.endpoint}, e.g. the API server's files URL), fetched as {@code <endpoint>/<vid>}.
 * Partly downloaded files are resumed with a byte range.
 */
public class AliyunDownloadManager {
    public static final String ENDPOINT_PROPERTY = "aliyun.vod.endpoint";
    private static final String[] QUALITIES = {"FD", "LD", "SD", "HD", "D2K", "D4K", "OD"};
    private static final String FORMAT = "mp4";

    private static AliyunDownloadManager instance;

    private final List<AliyunDownloadInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AliyunDownloadMediaInfo> medias = new CopyOnWriteArrayList<>();
    private final ExecutorService prepareExecutor = Executors.newSingleThreadExecutor();
    private AliyunRefreshStsCallback refreshStsCallback;
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private ExecutorService downloadExecutor;

    private AliyunDownloadManager() {
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager();
        return instance;
    }

    public void setRefreshStsCallback(AliyunRefreshStsCallback callback) {
        refreshStsCallback = callback;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void clearDownloadInfoListener() {
        listeners.clear();
    }

    public synchronized void setDownloadConfig(AliyunDownloadConfig config) {
        if (downloadExecutor != null && this.config.getMaxNums() != config.getMaxNums()) {
            downloadExecutor.shutdown();
            downloadExecutor = null;
        }
        this.config = config;
    }

    public void prepareDownloadMedia(final AliyunVidSts sts) {
        prepareExecutor.execute(() -> {
            String url = resolveUrl(sts.getVid());
            if (url == null) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo(sts.getVid(), sts.getQuality(), FORMAT, sts.getTitle(), null);
                for (AliyunDownloadInfoListener l : listeners) {
                    l.onError(info, AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(), "no media url for vid " + sts.getVid(), null);
                }
                return;
            }
            List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
            for (String quality : QUALITIES) {
                if (sts.getQuality() == null || sts.getQuality().equalsIgnoreCase(quality)) {
                    infos.add(new AliyunDownloadMediaInfo(sts.getVid(), quality, FORMAT, sts.getTitle(), url));
                }
            }
            for (AliyunDownloadInfoListener l : listeners) l.onPrepared(infos);
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (!medias.contains(info)) {
            medias.add(info);
            for (AliyunDownloadInfoListener l : listeners) l.onWait(info);
        }
    }

    public int startDownloadMedia(final AliyunDownloadMediaInfo info) {
        String dir = config.getDownloadDir();
        if (dir == null || info.url == null) return AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode();
        File saveDir = new File(dir);
        if (!saveDir.isDirectory() && !saveDir.mkdirs()) return AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode();
        info.stopped = false;
        info.savePath = new File(saveDir, safeName(info.getVid()) + "_" + info.getQuality() + "." + info.getFormat()).getAbsolutePath();
        executor().execute(() -> download(info, true));
        return AliyunErrorCode.ALIVC_SUCCESS.getCode();
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        info.stopped = true;
        medias.remove(info);
    }

    private synchronized ExecutorService executor() {
        if (downloadExecutor == null) downloadExecutor = Executors.newFixedThreadPool(Math.max(1, config.getMaxNums()));
        return downloadExecutor;
    }

    private static String resolveUrl(String vid) {
        if (vid == null || vid.isEmpty()) return null;
        if (vid.startsWith("http://") || vid.startsWith("https://")) return vid;
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null || endpoint.isEmpty()) return null;
        return endpoint.endsWith("/") ? endpoint + vid : endpoint + "/" + vid;
    }

    private static String safeName(String vid) {
        return vid.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private void download(AliyunDownloadMediaInfo info, boolean mayRefresh) {
        if (info.stopped) {
            for (AliyunDownloadInfoListener l : listeners) l.onStop(info);
            return;
        }
        File part = new File(info.savePath + ".part");
        HttpURLConnection conn = null;
        try {
            long done = part.length();
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            if ((code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) && mayRefresh && refreshStsCallback != null) {
                conn.disconnect();
                conn = null;
                AliyunVidSts sts = refreshStsCallback.refreshSts(info.getVid(), info.getQuality(), info.getFormat(), info.getTitle(), false);
                if (sts != null) {
                    download(info, false);
                    return;
                }
                throw new IOException("sts refresh failed");
            }
            if (code == 416 && done > 0) {
                if (!part.delete()) throw new IOException("cannot restart " + part);
                conn.disconnect();
                conn = null;
                download(info, mayRefresh);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + info.url);
            }
            if (code == HttpURLConnection.HTTP_OK) done = 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            info.size = total;
            for (AliyunDownloadInfoListener l : listeners) l.onStart(info);
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                out.setLength(done);
                out.seek(done);
                byte[] buf = new byte[16 * 1024];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buf)) != -1) {
                    if (info.stopped) {
                        for (AliyunDownloadInfoListener l : listeners) l.onStop(info);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            info.progress = percent;
                            for (AliyunDownloadInfoListener l : listeners) l.onProgress(info, percent);
                        }
                    }
                }
            }
            if (total > 0 && done < total) throw new IOException("connection closed at " + done + " of " + total);
            File dest = new File(info.savePath);
            if (dest.exists() && !dest.delete() || !part.renameTo(dest)) throw new IOException("cannot move " + part + " to " + dest);
            info.size = done;
            info.progress = 100;
            medias.remove(info);
            for (AliyunDownloadInfoListener l : listeners) l.onCompletion(info);
        } catch (IOException e) {
            for (AliyunDownloadInfoListener l : listeners) {
                l.onError(info, AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(), e.toString(), null);
            }
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
