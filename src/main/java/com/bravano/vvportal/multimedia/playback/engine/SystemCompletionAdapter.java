/*
 * Relays MediaPlayer completion to the owner's PlayerListener, which then sets controller state 5
 * and abandons audio focus.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.media.MediaPlayer;

class SystemCompletionAdapter implements MediaPlayer.OnCompletionListener {

    final SystemPlayer owner;

    SystemCompletionAdapter(SystemPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.callback.onCompletion();
    }
}
