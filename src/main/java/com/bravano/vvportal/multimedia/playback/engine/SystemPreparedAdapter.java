/*
 * When preparation completes, reports the MediaPlayer's width, height and duration in one
 * onPrepared call, which moves controller state to 2.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.media.MediaPlayer;

class SystemPreparedAdapter implements MediaPlayer.OnPreparedListener {

    final SystemPlayer owner;

    SystemPreparedAdapter(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        owner.callback.onPrepared(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration());
    }
}
