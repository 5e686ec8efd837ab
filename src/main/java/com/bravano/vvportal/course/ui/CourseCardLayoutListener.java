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
        activity.applyLayout(activity.layoutStart, activity.layoutEnd);
        activity.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
