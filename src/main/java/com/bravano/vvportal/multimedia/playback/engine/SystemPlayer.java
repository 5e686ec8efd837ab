/*
 * Adapts Android's MediaPlayer to the VideoPlayer interface as the secondary engine. setDataSource
 * must come first: it builds the MediaPlayer, sets the music stream and a partial wake lock,
 * attaches the six adapter listeners that report into callback, and loads the uri. prepare then
 * starts asynchronous preparation, which is answered through SystemPreparedAdapter or the error
 * listener. createPlayer and the local-path and vid methods are empty, and release frees the
 * MediaPlayer and nulls the field.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.view.Surface;

import java.io.IOException;

/**
 * 系统播放器控件封装类
 */

public class SystemPlayer implements VideoPlayer {

    /**
     * Null before setDataSource and after release; the transport methods below use it without a
     * null check, so they need a created player.
     */
    private MediaPlayer mediaPlayer;

    private MediaPlayer.OnPreparedListener preparedListener = new SystemPreparedAdapter(this);

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new SystemVideoSizeAdapter(this);

    private MediaPlayer.OnCompletionListener completionListener = new SystemCompletionAdapter(this);

    private MediaPlayer.OnInfoListener infoListener = new SystemInfoAdapter(this);

    private MediaPlayer.OnErrorListener errorListener = new SystemErrorAdapter(this);

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new SystemBufferingAdapter(this);

    final DualPlayerSwitcher.PlayerListener callback;

    public SystemPlayer(DualPlayerSwitcher.PlayerListener listener) {
        this.callback = listener;
    }

    @Override
    public void setVolume(float left, float right) {
        // Unlike the Aliyun engine, both channels pass straight through as MediaPlayer's 0.0 to
        // 1.0 scalars.
        mediaPlayer.setVolume(left, right);
    }

    /**
     * Empty because this engine is built and loaded in setDataSource, which
     * DualPlayerSwitcher.openSource calls for the non-Aliyun path.
     */
    @Override
    public void createPlayer(Context context, Uri uri) {

    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void prepareLocalSource(String path) {

    }

    @Override
    public void prepareSts(String videoId, String acId, String acSecret, String securityToken) {

    }

    @Override
    public boolean isCreated() {
        return mediaPlayer != null;
    }

    @Override
    public void prepare() {
        // Asynchronous: it returns at once, and onPrepared follows through SystemPreparedAdapter;
        // setDataSource must have run first.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // Replaces the field without releasing an earlier player; PlaybackController.openSource
        // calls reset beforehand, which releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps the CPU awake during playback; MediaPlayer needs the WAKE_LOCK permission for
        // this.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnInfoListener(infoListener);

        // Runs last, after the listeners are attached; if it throws IOException, the field already
        // holds the new player, so isCreated and isValid report true.
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isValid() {
        return mediaPlayer != null;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // reset returns the player to idle before release, and nulling the field afterwards
            // makes repeated release calls no-ops.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }
}
