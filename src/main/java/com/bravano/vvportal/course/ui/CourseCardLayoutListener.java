/*
 * Waits for the card activity's first layout, then starts its reveal animation at the stored
 * revealX and revealY.
 */
package com.bravano.vvportal.course.ui;

import android.view.ViewTreeObserver;

class CourseCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CourseCardActivity activity;

    CourseCardLayoutListener(CourseCardActivity activity) {
        this.activity = activity;
    }

    // Runs once after the first layout pass.
    @Override
    public void onGlobalLayout() {
        activity.revealOpen(activity.revealX, activity.revealY);
        // Unregisters itself so that later layout passes do not restart the reveal.
        activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
