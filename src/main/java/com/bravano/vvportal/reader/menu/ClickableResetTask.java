/*
 * Makes the stored view clickable again when run; EpubMenuFragment posts it after a delay once a
 * tapped button is disabled.
 */
package com.bravano.vvportal.reader.menu;

import android.view.View;

class ClickableResetTask implements Runnable {

    final EpubMenuFragment fragment;
    final View view;

    ClickableResetTask(EpubMenuFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }

}
