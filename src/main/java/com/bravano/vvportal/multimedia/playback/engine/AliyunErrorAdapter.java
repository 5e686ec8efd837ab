/*
 * Routes Aliyun SDK errors to the owner's PlayerListener, singling out the MTS server request
 * error, which becomes an expired-then-renewed pair instead of an error.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

class AliyunErrorAdapter implements IAliyunVodPlayer.OnErrorListener {

    final AliyunPlayer owner;

    AliyunErrorAdapter(AliyunPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int what, int extra, String message) {
        //MTS 服务请求错误时先通知暂停，再通知重新开始
        if (what == AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode()) {
            owner.callback.onStsExpired();
            owner.callback.onStsRenewed();
        } else {
            // The SDK's message string is dropped; only the two numeric codes reach the
            // controller, which sets state -1.
            owner.callback.onError(what, extra);
        }
    }
}
