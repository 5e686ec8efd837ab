/*
 * Callback contract reporting visibility changes with a height and an animation flag, plus a hide
 * signal.
 */
package com.bravano.vvportal.imageload;

public interface VisibilityListener {

    void onVisibilityChanged(boolean visible, int height, boolean hasAnim);

    void onHide();
}
