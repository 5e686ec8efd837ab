/*
 * Forwards the Aliyun SDK's buffering percentage unchanged to the owning AliyunPlayer's callback,
 * which PlaybackListenerAdapter stores as the controller's buffer position.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

class AliyunBufferingAdapter implements IAliyunVodPlayer.OnBufferingUpdateListener {

    final AliyunPlayer owner;

    AliyunBufferingAdapter(AliyunPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        owner.callback.onBufferingUpdate(percent);
    }
}
