/*
 * Stand-in for the Aliyun vod player SDK, backed by android.media.MediaPlayer. A local source (path or URL) is played
 * as is; a vid/STS source is played when the vid is itself a path or URL, otherwise it reports an error (there is no
 * Aliyun vod service to resolve it).
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.alivc.player.AliyunErrorCode;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    private final MediaPlayer player = new MediaPlayer();

    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnInfoListener infoListener;

    private boolean prepared;

    public AliyunVodPlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) errorListener.onError(what, extra, "MediaPlayer error " + what);
            return true;
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (bufferingListener != null) bufferingListener.onBufferingUpdate(percent);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(width, height);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null) infoListener.onInfo(what, extra);
            return false;
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setVolume(int volume) {
        float v = Math.max(0, Math.min(volume, 100)) / 100f;
        player.setVolume(v, v);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync(AliyunLocalSource source) {
        open(source == null ? null : source.getSource());
    }

    public void prepareAsync(AliyunVidSts vidSts) {
        String vid = vidSts == null ? null : vidSts.getVid();
        if (vid != null && (vid.startsWith("/") || vid.contains("://"))) {
            open(vid);
        } else if (errorListener != null) {
            errorListener.onError(AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(), 0, "vid " + vid + " cannot be resolved");
        }
    }

    private void open(String path) {
        prepared = false;
        try {
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, String.valueOf(e.getMessage()));
        }
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
