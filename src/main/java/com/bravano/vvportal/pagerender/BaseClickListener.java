package com.bravano.vvportal.pagerender;

import android.view.View;

class BaseClickListener implements View.OnClickListener {
    final BaseViewerFragment fragment;

    BaseClickListener(BaseViewerFragment baseViewerFragment) {
        fragment = baseViewerFragment;
    }

    @Override
    public void onClick(View view) {
        // Empty: the listener only makes the view consume clicks.
    }
}
