package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// The recording time is up: stop and keep the recording as if the centre button were pressed.
class RecordingAnimatorListener extends AnimatorListenerAdapter {
    final RecordingView view;
    private boolean cancelled;

    RecordingAnimatorListener(RecordingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            view.onRecordCenterClick();
        }
    }
}
