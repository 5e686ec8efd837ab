/*
 * Keeps CourseContentFragment.currentPage equal to the pager page the user selected.
 */
package com.bravano.vvportal.course.ui;

import androidx.viewpager.widget.ViewPager;

class CourseContentPageListener extends ViewPager.SimpleOnPageChangeListener {
    final CourseContentFragment fragment;

    CourseContentPageListener(CourseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
    }
}
