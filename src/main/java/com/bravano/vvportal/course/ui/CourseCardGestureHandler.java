/*
 * Forwards edge taps from GestureViewCourseCard to the activity: a right-edge tap calls
 * goNextPage, and a left-edge tap calls goPrevPage.
 */
package com.bravano.vvportal.course.ui;

class CourseCardGestureHandler implements GestureViewCourseCard.GestureCallback {
    final CourseCardActivity activity;

    CourseCardGestureHandler(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightEdgeTap() {
        activity.goNextPage();
    }

    @Override
    public void onLeftEdgeTap() {
        activity.goPrevPage();
    }
}
