/*
 * Adapts the Aliyun VOD player to the VideoPlayer interface that DualPlayerSwitcher drives.
 * createPlayer must run first: it builds the SDK player and attaches the six adapter listeners,
 * which report through the package-visible callback field and read back through the player field.
 * A source is then loaded by prepareLocalSource or prepareSts, which start asynchronous
 * preparation whose success arrives at AliyunPreparedAdapter. release resets and frees the SDK
 * player and nulls the field, after which isCreated and isValid report false.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * 阿里云播放器SDK封装类
 */

public class AliyunPlayer implements VideoPlayer {

    /**
     * Null until createPlayer and again after release; the transport and query methods use it
     * without a check, so call them only while a player exists.
     */
    AliyunVodPlayer player;

    private IAliyunVodPlayer.OnPreparedListener preparedListener = new AliyunPreparedAdapter(this);

    private IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener = new AliyunVideoSizeAdapter(this);

    private IAliyunVodPlayer.OnCompletionListener completionListener = new AliyunCompletionAdapter(this);

    private IAliyunVodPlayer.OnInfoListener infoListener = new AliyunInfoAdapter(this);

    private IAliyunVodPlayer.OnErrorListener errorListener = new AliyunErrorAdapter(this);

    private IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener = new AliyunBufferingAdapter(this);

    /**
     * Shared by every adapter listener; events flow through it to PlaybackListenerAdapter.
     */
    final DualPlayerSwitcher.PlayerListener callback;

    public AliyunPlayer(DualPlayerSwitcher.PlayerListener listener) {
        this.callback = listener;
    }

    @Override
    public void setVolume(float left, float right) {
        // The SDK takes one integer volume, so only the left value is used, multiplied by 100 and
        // truncated: 0.5 gives 50, 0.333 gives 33.
        player.setVolume((int) (left * 100));
    }

    @Override
    public void createPlayer(Context context, Uri uri) {
        // The uri argument is not used here; the source arrives later through prepareLocalSource
        // or prepareSts.
        player = new AliyunVodPlayer(context);
        player.setOnPreparedListener(preparedListener);
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnInfoListener(infoListener);
    }

    @Override
    public void setSurface(Surface holder) {
        if (player != null) {
            player.setSurface(holder);
        }
    }

    @Override
    public void prepareLocalSource(String path) {
        // Wraps the file path in an SDK local source and starts asynchronous preparation; the
        // outcome comes back through the prepared or error adapter.
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(path);
        AliyunLocalSource localSource = alsb.build();
        player.prepareAsync(localSource);
    }

    @Override
    public void prepareSts(String videoId, String acId, String acSecret, String securityToken) {
        // Builds a vid source carrying the access key id, secret and security token, then prepares
        // it asynchronously just like the local path.
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(videoId);
        vidSts.setAcId(acId);
        vidSts.setAkSceret(acSecret);
        vidSts.setSecurityToken(securityToken);
        player.prepareAsync(vidSts);
    }

    @Override
    public boolean isCreated() {
        return player != null;
    }

    /**
     * Empty because preparation for this engine starts inside prepareLocalSource and prepareSts;
     * DualPlayerSwitcher calls prepare only on its secondary.
     */
    @Override
    public void prepare() {

    }

    /**
     * Empty: for the Aliyun path DualPlayerSwitcher.openSource calls createPlayer instead.
     */
    @Override
    public void setDataSource(Context context, Uri uri) {

    }

    @Override
    public int getCurrentPosition() {
        // The SDK position is narrowed to int to match the interface.
        return (int) player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isValid() {
        return player != null;
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        if (player != null) {
            // Reset runs before release; nulling the field afterwards makes a repeated release a
            // no-op and makes isValid false, so DualPlayerSwitcher skips this engine.
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void start() {
        player.start();
    }
}
