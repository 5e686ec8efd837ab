/*
 * When preparation completes, reads width, height and duration from the owner's SDK player and
 * reports them together through onPrepared, narrowing the duration to int.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

class AliyunPreparedAdapter implements IAliyunVodPlayer.OnPreparedListener {

    final AliyunPlayer owner;

    AliyunPreparedAdapter(AliyunPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared() {
        owner.callback.onPrepared(owner.player.getVideoWidth(), owner.player.getVideoHeight(), (int) owner.player.getDuration());
    }
}
