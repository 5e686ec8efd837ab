/*
 * Consumes the track loaded asynchronously for one media item. It caches the track in the
 * application-wide playbackTrackMap under the item's mediaId, so a later prepare skips the load,
 * and then passes the credentials to the controller's setStsSource.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.multimedia.core.MediaDetail;

import io.reactivex.functions.Consumer;

class PlaybackLoadCallback implements Consumer<PlaybackTrack> {

    final PlaybackController controller;
    final MediaDetail item;

    PlaybackLoadCallback(PlaybackController controller, MediaDetail item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void accept(PlaybackTrack track) {
        // A null track is ignored, leaving both the cache and the controller unchanged.
        if (track != null) {
            VVPApplication.instance.playbackTrackMap.put(item.mediaId, track);
            controller.setStsSource(track.videoId, track.accessKeyId, track.accessKeySecret, track.securityToken);
        }
    }
}
