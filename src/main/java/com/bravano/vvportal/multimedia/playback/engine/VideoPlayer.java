/*
 * Engine contract that DualPlayerSwitcher drives. Each engine implements only its own creation
 * path, leaving the other methods empty: createPlayer plus prepareLocalSource or prepareSts for
 * the Aliyun engine, and setDataSource plus prepare for the system engine.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface VideoPlayer {

    void setVolume(float volumeLeft, float volumeRight);

    void createPlayer(Context context, Uri uri);

    void setSurface(Surface holder);

    void prepareLocalSource(String path);

    void prepareSts(String videoId, String acId, String acSecrete, String stsSecretToken);

    boolean isCreated();

    void prepare();

    void setDataSource(Context context, Uri uri) throws IOException;

    int getCurrentPosition();

    boolean isPlaying();

    boolean isValid();

    void pause();

    void release();

    void seekTo(int msec);

    void start();
}
