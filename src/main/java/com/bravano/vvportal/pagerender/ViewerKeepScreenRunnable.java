/*
 * Runnable that clears the keep-screen-on flag from the viewer's activity window, letting the
 * screen turn off again.
 */
package com.bravano.vvportal.pagerender;

import android.view.WindowManager;

class ViewerKeepScreenRunnable implements Runnable {
    final BookTurnFragment viewer;

    ViewerKeepScreenRunnable(BookTurnFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        viewer.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
