/*
 * Receives engine events for PlaybackController and applies them: it writes the controller's
 * state, size and buffer fields directly and forwards each event to PlaybackEvents. An error sets
 * state -1, preparation sets 2 and the dimensions, completion sets 5 and abandons audio focus, and
 * the expiry and renewal pair become onPause and onStart.
 */
package com.bravano.vvportal.multimedia.playback.engine;

class PlaybackListenerAdapter implements DualPlayerSwitcher.PlayerListener {

    final PlaybackController controller;

    PlaybackListenerAdapter(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onStsExpired() {
        controller.events.onPause();
    }

    @Override
    public void onError(int what, int extra) {
        controller.state = -1;
        controller.events.onError(what, extra);
    }

    @Override
    public void onPrepared(int width, int height, int videoDuration) {
        controller.state = 2;
        controller.videoWidth = width;
        controller.videoHeight = height;
        controller.events.onDurationReady(videoDuration);
    }

    @Override
    public void onStsRenewed() {
        controller.events.onStart();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        controller.bufferPosition = percent;
        controller.events.onBufferingChanged();
    }

    @Override
    public void onCompletion() {
        controller.state = 5;
        controller.events.onPlaybackEnd();
        // Focus is given back after the end event, so playing again needs setDataSource or
        // requestFocus to request it anew.
        controller.focusController.abandonFocus();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        controller.videoWidth = width;
        controller.videoHeight = height;
        controller.events.onVideoSizeUpdated();
    }
}
