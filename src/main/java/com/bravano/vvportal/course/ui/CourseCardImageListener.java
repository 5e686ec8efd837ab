/*
 * Pager image listener that calls finishWithReveal on the activity whenever an image finishes
 * loading, ignoring the URI and view it receives.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import com.bravano.vvportal.imageload.SimpleViewPagerListener;

class CourseCardImageListener extends SimpleViewPagerListener {
    final CourseCardActivity activity;

    CourseCardImageListener(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(String imageUri, View view) {
        activity.finishWithReveal();
    }
}
