/*
 * Makes a view clickable again after MenuFragment.onClick disabled it and posted this task with a
 * delay; the stored fragment is not used in run.
 */
package com.bravano.vvportal.viewer.menu;

import android.view.View;

class ReenableClickRunnable implements Runnable {
    final MenuFragment fragment;
    final View view;

    ReenableClickRunnable(MenuFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
