/*
 * Requests and abandons music-stream audio focus with itself as the change listener, and turns
 * each focus change the system reports into one FocusCallback call. PlaybackController requests
 * focus when it opens a source and abandons it on reset and on completion. Because this same
 * instance is passed to both request and abandon, the system can match the abandon to the earlier
 * request.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点控制器
 */

public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {

    private FocusCallback listener;
    private AudioManager audioManager;

    public AudioFocusController(Context context, FocusCallback callback) {
        // The callback is kept as given; every focus change the switch handles calls into it, so
        // it must not be null.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = callback;
    }

    /**
     * 请求焦点
     */
    public boolean requestFocus() {
        // Asks for long-term gain on STREAM_MUSIC and returns true only when the request is
        // granted, false when it is refused.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 释放焦点
     */
    public boolean abandonFocus() {
        // Returns true when the system reports the abandon as granted.
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 当焦点状态改变时调用，状态说明如下：
     * AUDIOFOCUS_GAIN：已经拿到焦点;
     * AUDIOFOCUS_LOSS：已经失去焦点，且这种状态会持续很长的时间;
     * AUDIOFOCUS_LOSS_TRANSIENT：暂时失去焦点，但过一会就会重新获得;
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK：暂时失去焦点，但是没关系，可以小声播放，不是非暂停不可
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.onGain();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                listener.onLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onTransientLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Duck falls into default, which only breaks, so no other callback fires; any code
                // not listed is ignored.
                listener.onDuck();
            default:
                break;
        }
    }

    public interface FocusCallback {
        /**
         * 焦点完全丢失，并且是长时间丢失
         */
        void onLoss();

        /**
         * 焦点已经获取
         */
        void onGain();

        /**
         * 焦点暂时丢失，稍后可能重新获取
         */
        void onTransientLoss();

        /**
         * 暂时失去焦点，但是没有必要暂停，可以减小音量
         */
        void onDuck();
    }
}
