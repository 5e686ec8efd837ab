/*
 * On a size change, reports the dimensions read back from the owner's SDK player rather than the
 * width and height arguments the SDK passes in.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

class AliyunVideoSizeAdapter implements IAliyunVodPlayer.OnVideoSizeChangedListener {

    final AliyunPlayer owner;

    AliyunVideoSizeAdapter(AliyunPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        owner.callback.onVideoSizeChanged(owner.player.getVideoWidth(), owner.player.getVideoHeight());
    }
}
