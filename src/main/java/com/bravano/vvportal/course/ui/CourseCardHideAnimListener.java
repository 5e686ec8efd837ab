/*
 * Plays out the card's closing animation: when the animator ends, the activity's root view is
 * hidden and the activity is asked to finish with its own exit animation.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CourseCardHideAnimListener extends AnimatorListenerAdapter {

    final CourseCardActivity activity;

    CourseCardHideAnimListener(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.rootView.setVisibility(View.GONE);
        // Runs only after the root is already GONE, so the view is hidden before the activity
        // starts finishing.
        activity.finishWithAnim();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
