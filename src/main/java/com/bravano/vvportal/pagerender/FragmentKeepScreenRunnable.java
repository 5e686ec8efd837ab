/*
 * Runnable that clears the keep-screen-on flag from the fragment's activity window, so the display
 * can turn off again once it runs.
 */
package com.bravano.vvportal.pagerender;

import android.view.WindowManager;

class FragmentKeepScreenRunnable implements Runnable {
    final TurningUpDownFragment fragment;

    FragmentKeepScreenRunnable(TurningUpDownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
