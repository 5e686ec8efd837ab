/*
 * Reports a size change with dimensions read again from the MediaPlayer rather than the width and
 * height passed in, which updates the controller's stored size.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.media.MediaPlayer;

class SystemVideoSizeAdapter implements MediaPlayer.OnVideoSizeChangedListener {

    final SystemPlayer owner;

    SystemVideoSizeAdapter(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        owner.callback.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
    }
}
