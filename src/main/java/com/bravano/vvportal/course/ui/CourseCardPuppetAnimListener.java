/*
 * Shows the activity's puppet view while an animator runs, then fades it out and hides it once the
 * animator finishes.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CourseCardPuppetAnimListener extends AnimatorListenerAdapter {

    final CourseCardActivity activity;

    CourseCardPuppetAnimListener(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The fade-out is a view Animation started on the puppet, separate from the Animator this
        // listener is attached to.
        activity.mPuppet.startAnimation(activity.createFadeOut());
        activity.mPuppet.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.mPuppet.setVisibility(View.VISIBLE);
    }
}
