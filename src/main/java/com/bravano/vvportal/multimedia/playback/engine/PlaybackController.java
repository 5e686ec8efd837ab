/*
 * Drives playback for one media item through a DualPlayerSwitcher holding an AliyunPlayer and a
 * SystemPlayer, and tracks progress in an integer state field. The calls are meant to run in
 * order: setDataSource resets and opens an engine, prepare supplies a local path or vid
 * credentials, and then resume, pause and seekTo follow. Engine events arrive through
 * PlaybackListenerAdapter, which writes the state, size and buffer fields directly and relays
 * PlaybackEvents. State is -1 on error, 0 after a reset or a new source, 2 when prepared, 3 after
 * resume, 4 after pause and 5 on completion.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.multimedia.core.MediaDetail;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import io.reactivex.functions.Consumer;

public class PlaybackController {

    /**
     * Package-visible so that PlaybackListenerAdapter can write it; isPlayable and isSeekable gate
     * calls on its value.
     */
    int state = 0;
    /**
     * Holds the last buffering percentage an engine reported, not a time position.
     */
    int bufferPosition;
    int videoWidth;
    int videoHeight;
    /**
     * Chooses which engine isCreated checks; it is set after openSource and cleared by reset.
     */
    private boolean aliyunSelected;

    private final Context context;

    private final DualPlayerSwitcher switcher;

    /**
     * Passed to both engines, so events from either one land in this controller.
     */
    private final DualPlayerSwitcher.PlayerListener playerListener = new PlaybackListenerAdapter(this);

    final AudioFocusController focusController;

    final PlaybackEvents events;

    public PlaybackController(Context context, PlaybackEvents events, AudioFocusController.FocusCallback callback) {
        this.context = context;
        this.events = events;
        focusController = new AudioFocusController(this.context, callback);

        switcher = new DualPlayerSwitcher();
        switcher.setPrimaryPlayer(new AliyunPlayer(playerListener));
        switcher.setSecondaryPlayer(new SystemPlayer(playerListener));
    }

    private void openSource(boolean aliyun, Uri uri) {
        try {
            // reset releases both engines and clears aliyunSelected before the new engine opens.
            reset();

            // Focus is requested before the engine opens, and the result of the request is
            // ignored.
            focusController.requestFocus();

            switcher.openSource(aliyun, context, uri);
        } catch (Exception e) {
            Log.e("AndroidWrapper", "setDataSourceAndCreatePlayer Error " + uri, e);
            // Any failure, including an IOException from the system player's data source, is
            // reported as MEDIA_ERROR_UNKNOWN with extra 0 and leaves state -1.
            events.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            state = -1;
        }
    }

    private boolean isPlayable() {
        // Needs the selected engine to exist and state past 1: 2 prepared, 3 playing, 4 paused or
        // 5 completed.
        return switcher.isCreated(aliyunSelected) && state != -1 && state != 0 && state != 1;
    }

    private boolean isSeekable() {
        // Narrower than isPlayable, since paused (4) and completed (5) are excluded too, so of the
        // values this class assigns only 2 and 3 pass.
        return switcher.isCreated(aliyunSelected) && state != -1 && state != 0 && state != 1 && state != 4 && state != 5;
    }

    public int getBufferPosition() {
        if (switcher.isCreated(aliyunSelected)) {
            return bufferPosition;
        } else {
            return 0;
        }
    }

    public void setVolume(float v1, float v2) {
        switcher.setVolume(v1, v2);
    }

    public void seekTo(int msec) {
        if(switcher.seekTo(msec)) {
            // The isPlayable result is discarded, so this only forwards the seek and leaves state
            // unchanged.
            isPlayable();
        }
    }

    public void setDataSource(Uri uri, boolean aliyun) {
        openSource(aliyun, uri);
        // The flag must be written after openSource, because openSource calls reset, which clears
        // it; with the lines swapped the flag would always end false.
        aliyunSelected = aliyun;
    }

    public void setSurface(Surface holder) {
        switcher.setSurface(holder);
    }

    public void prepare(MediaDetail item, boolean aliyun, Consumer<Throwable> errorCallback) throws UnsupportedEncodingException, JSONException {
        if (aliyun) {
            // With no encrypted media info there is nothing to load, so the method returns without
            // touching state.
            if (item.encryptMediaInfo == null) {
                return;
            }
            setLocalSource(item.encryptMediaInfo.localPath);
        } else {
            // Credentials cached by mediaId in the application-wide playbackTrackMap are reused;
            // on a miss an asynchronous load runs, and its PlaybackLoadCallback fills the cache
            // and then calls setStsSource.
            PlaybackTrack presetStsInfo = VVPApplication.instance.playbackTrackMap.get(item.mediaId);

            if (presetStsInfo == null) {
                DownloadHelper.loadBookAsync(new PlaybackLoadCallback(this, item), errorCallback, item.bookId, item.mediaId);
            } else {
                setStsSource(presetStsInfo.videoId, presetStsInfo.accessKeyId, presetStsInfo.accessKeySecret, presetStsInfo.securityToken);
            }
        }
    }

    public void setLocalSource(String path) {
        switcher.setLocalSource(path);
        // A new source returns state to 0; the engine's onPrepared later moves it to 2.
        state = 0;
    }

    public void setStsSource(String vid, String acId, String acSecret, String securityToken) {
        switcher.setStsSource(vid, acId, acSecret, securityToken);
        state = 0;
    }

    public int getCurrentPosition() {
        // Before preparation or after an error, the position is reported as 0 without asking an
        // engine.
        return isPlayable() ? switcher.getCurrentPosition() : 0;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isPlaying() {
        return isSeekable() && switcher.isPlaying();
    }

    public boolean isPaused() {
        return state == 4;
    }

    public void pause() {
        // State becomes 4 only if an engine accepted the pause and the prior state was playable;
        // pausing before prepare leaves state as it was.
        if (switcher.pause() && isPlayable()) {
            state = 4;
        }
    }

    public boolean isReady() {
        return switcher.isCreated(aliyunSelected);
    }

    public void stop() {
        // Only the secondary engine is prepared again, and state drops to 0 until onPrepared
        // fires.
        switcher.prepareSecondary();
        state = 0;
    }

    public void reset() {
        switcher.release();
        state = 0;
        // After this, isCreated is false until the next openSource, and focus is given back last.
        aliyunSelected = false;
        focusController.abandonFocus();
    }

    public boolean requestFocus() {
        return focusController.requestFocus();
    }

    public void resume() {
        // Worked case: after onPrepared, state is 2, so isPlayable passes and state becomes 3;
        // from state 0 an engine may still start, but state stays 0.
        if (switcher.start() && isPlayable()) {
            state = 3;
        }
    }

    /**
     * Callbacks to the UI side; onPause and onStart are fired only by the expired-then-renewed
     * pair relayed from PlaybackListenerAdapter.
     */
    public interface PlaybackEvents {
        void onPlaybackEnd();

        void onDurationReady(int duration);

        void onError(int what, int extra);

        void onVideoSizeUpdated();

        void onPause();

        void onBufferingChanged();

        void onStart();
    }
}
