/*
 * Callback contract for media playback state, where the visibility, start, pause and stop
 * callbacks carry the MediaDetail involved and the ready signal carries nothing.
 */
package com.bravano.vvportal.imageload;

import com.bravano.vvportal.multimedia.core.MediaDetail;

public interface MediaStateListener {

    void onMediaState(boolean visible, MediaDetail mediaDetail);

    void onMediaStart(MediaDetail mediaDetail);

    void onMediaPause(MediaDetail mediaDetail);

    void onMediaStop(MediaDetail mediaDetail);

    void onMediaReady();
}
