/*
 * Holds two VideoPlayer engines, a primary and a secondary, and forwards playback commands to
 * them. Position, seek, pause, start and isPlaying go to the primary when it is valid and
 * otherwise to the secondary, so a live primary wins. Volume, surface and release go to every
 * valid engine, while loading a source by path or vid goes only to the primary. The player chosen
 * by the flag must be set before isCreated or openSource, since those two use it without a null
 * check.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public class DualPlayerSwitcher {

    /**
     * Set by setPrimaryPlayer and consulted first by every either-or method below.
     */
    private VideoPlayer primaryPlayer;

    private VideoPlayer secondaryPlayer;

    public int getCurrentPosition() {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            return primaryPlayer.getCurrentPosition();
        } else if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            return secondaryPlayer.getCurrentPosition();
        }
        // With neither engine valid, for example before any source is opened or after release, the
        // position is 0.
        return 0;
    }

    /**
     * Unlike the either-or methods, this applies to both engines when both are valid.
     */
    public void setVolume(float v1, float v2) {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.setVolume(v1, v2);
        }
        if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.setVolume(v1, v2);
        }
    }

    public void setSurface(Surface holder) {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.setSurface(holder);
        }

        if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.setSurface(holder);
        }
    }

    public void setPrimaryPlayer(VideoPlayer player) {
        this.primaryPlayer = player;
    }

    /**
     * Does nothing when the primary is absent or not yet created, and the secondary is never
     * tried.
     */
    public void setLocalSource(String path) {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.prepareLocalSource(path);
        }
    }

    public void setStsSource(String vid, String acId, String acSecrete, String stsSecretToken) {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.prepareSts(vid, acId, acSecrete, stsSecretToken);
        }
    }

    public boolean isCreated(boolean aliyunSelected) {
        // True selects the primary and false the secondary; the selected field must not be null.
        VideoPlayer player = aliyunSelected ? primaryPlayer : secondaryPlayer;
        return player.isCreated();
    }

    /**
     * The primary is built by createPlayer and the secondary by setDataSource, whose IOException
     * PlaybackController.openSource catches.
     */
    public void openSource(boolean aliyun, Context context, Uri uri) throws IOException {
        if (aliyun) {
            primaryPlayer.createPlayer(context, uri);
        } else {
            secondaryPlayer.setDataSource(context, uri);
        }
    }

    /**
     * Returns true when some engine took the seek and false when neither was valid; callers use
     * this to decide whether to update state.
     */
    public boolean seekTo(int msec) {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.seekTo(msec);
            return true;
        } else if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.seekTo(msec);
            return true;
        }
        return false;
    }

    public void setSecondaryPlayer(VideoPlayer player) {
        this.secondaryPlayer = player;
    }

    public boolean isPlaying() {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            return primaryPlayer.isPlaying();
        } else if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            return secondaryPlayer.isPlaying();
        }
        return false;
    }

    public boolean pause() {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.pause();
            return true;
        } else if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.pause();
            return true;
        }
        return false;
    }

    /**
     * Only the secondary has a real prepare; PlaybackController.stop calls this.
     */
    public void prepareSecondary() {
        if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.prepare();
        }
    }

    /**
     * Each valid engine is released; with the engines in this package, both then report isValid
     * false.
     */
    public void release() {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.release();
        }
        if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.release();
        }
    }

    public boolean start() {
        if (primaryPlayer != null && primaryPlayer.isValid()) {
            primaryPlayer.start();
            return true;
        } else if (secondaryPlayer != null && secondaryPlayer.isValid()) {
            secondaryPlayer.start();
            return true;
        }
        return false;
    }

    /**
     * The events the engines push upward; the Aliyun error adapter sends onStsExpired followed by
     * onStsRenewed, which PlaybackListenerAdapter turns into pause and start.
     */
    public interface PlayerListener {
        void onStsExpired();

        void onError(int what, int extra);

        void onPrepared(int width, int height, int duration);

        void onStsRenewed();

        void onBufferingUpdate(int percent);

        void onCompletion();

        void onVideoSizeChanged(int width, int height);
    }
}
