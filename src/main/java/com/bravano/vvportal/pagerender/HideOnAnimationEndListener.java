/*
 * Animator listener that sets the animated view to GONE when its animation ends, but only if it
 * was built with hideOnEnd true; ViewerToolbarFragment.animateTranslationY attaches one to every
 * slide it starts.
 */
package com.bravano.vvportal.pagerender;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    final ViewerToolbarFragment owner;
    final boolean hideOnEnd;
    final View target;

    HideOnAnimationEndListener(ViewerToolbarFragment owner, boolean hideOnEnd, View target) {
        this.owner = owner;
        this.hideOnEnd = hideOnEnd;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (hideOnEnd) {
            target.setVisibility(View.GONE);
        }
    }
}
