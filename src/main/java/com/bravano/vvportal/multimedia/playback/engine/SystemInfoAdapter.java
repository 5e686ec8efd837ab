/*
 * Ignores every MediaPlayer info event and returns false, which tells MediaPlayer the info was not
 * handled.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.media.MediaPlayer;

class SystemInfoAdapter implements MediaPlayer.OnInfoListener {

    final SystemPlayer owner;

    SystemInfoAdapter(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
