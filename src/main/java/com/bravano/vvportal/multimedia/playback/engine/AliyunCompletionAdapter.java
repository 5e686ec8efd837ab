/*
 * Relays the Aliyun SDK's end-of-playback event to the owner's PlayerListener, which then sets
 * controller state 5 and gives up audio focus.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

class AliyunCompletionAdapter implements IAliyunVodPlayer.OnCompletionListener {

    final AliyunPlayer owner;

    AliyunCompletionAdapter(AliyunPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion() {
        owner.callback.onCompletion();
    }
}
