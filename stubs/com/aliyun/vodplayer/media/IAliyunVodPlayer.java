/*
 * Stand-in for the Aliyun vod player SDK interface: the listener types AliyunVodPlayer reports to.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnErrorListener {
        void onError(int what, int extra, String message);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }
}
