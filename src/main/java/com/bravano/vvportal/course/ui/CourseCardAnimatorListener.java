/*
 * Finishes a card flip on a CourseCardFragment. When the animation starts, both face groups are
 * made visible so the cross-fade can show. When it ends, each face stays visible only if its alpha
 * finished at exactly 1, the side flag is toggled, saved by card index, and the current web view
 * is dispatched.
 */
package com.bravano.vvportal.course.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CourseCardAnimatorListener extends AnimatorListenerAdapter {
    final CourseCardFragment fragment;

    CourseCardAnimatorListener(CourseCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // Pager swiping is re-enabled only when a callback is attached; with a null callback this
        // step is skipped.
        if (fragment.callback != null) {
            fragment.callback.setPagerEnabled(true);
        }
        // Exact comparison: a face whose alpha stopped at anything below 1.0f, such as 0 after
        // fading out, becomes INVISIBLE.
        if (fragment.groupFront.getAlpha() == 1.0f) {
            fragment.groupFront.setVisibility(View.VISIBLE);
        } else {
            fragment.groupFront.setVisibility(View.INVISIBLE);
        }
        if (fragment.groupBack.getAlpha() == 1.0f) {
            fragment.groupBack.setVisibility(View.VISIBLE);
        } else {
            fragment.groupBack.setVisibility(View.INVISIBLE);
        }
        // The flag is toggled before it is saved, so the stored side is the one now showing.
        fragment.isBackSide = !fragment.isBackSide;
        fragment.activity.saveCardSide(fragment.cardIndex, fragment.isBackSide);
        fragment.dispatchCurrentWebView();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        fragment.groupFront.setVisibility(View.VISIBLE);
        fragment.groupBack.setVisibility(View.VISIBLE);
    }
}
