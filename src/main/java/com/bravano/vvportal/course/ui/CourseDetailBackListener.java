/*
 * Routes the detail title bar's back and right buttons to CourseDetailFragment's handlers.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;

class CourseDetailBackListener extends TitleBarListener {
    final CourseDetailFragment fragment;

    CourseDetailBackListener(CourseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        fragment.handleBack();
    }

    @Override
    public void onRightClick() {
        fragment.handleRightClick();
    }
}
