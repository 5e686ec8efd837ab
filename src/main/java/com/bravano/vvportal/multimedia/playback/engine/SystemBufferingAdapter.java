/*
 * Passes the MediaPlayer buffering percentage to the owning SystemPlayer's PlayerListener,
 * ignoring which MediaPlayer sent it.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.media.MediaPlayer;

class SystemBufferingAdapter implements MediaPlayer.OnBufferingUpdateListener {

    final SystemPlayer owner;

    SystemBufferingAdapter(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        owner.callback.onBufferingUpdate(percent);
    }
}
