/*
 * Forwards Android MediaPlayer errors, with their what and extra codes, to the owning
 * SystemPlayer's callback.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.media.MediaPlayer;

class SystemErrorAdapter implements MediaPlayer.OnErrorListener {

    final SystemPlayer owner;

    SystemErrorAdapter(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        owner.callback.onError(what, extra);
        // Returning true marks the error handled, so MediaPlayer does not call its completion
        // listener.
        return true;
    }
}
