/*
 * Callback contract for player commands: play, pause, stop, next and previous.
 */
package com.bravano.vvportal.imageload;

/**
 * 功能描述：控制切换播放器
 */
public interface PlayerControlListener {

    void onPlay();

    void onPause();

    void onStop();

    void onNext();

    void onPrevious();
}
