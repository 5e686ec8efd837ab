/*
 * Registered by AliyunPlayer.createPlayer, but it ignores every info event, so none reach the
 * PlayerListener.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

class AliyunInfoAdapter implements IAliyunVodPlayer.OnInfoListener {

    final AliyunPlayer owner;

    AliyunInfoAdapter(AliyunPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onInfo(int what, int extra) {

    }
}
