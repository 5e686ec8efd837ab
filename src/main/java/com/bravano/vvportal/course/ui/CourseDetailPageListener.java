/*
 * Keeps CourseDetailFragment.currentPage equal to the pager page the user selected.
 */
package com.bravano.vvportal.course.ui;

import androidx.viewpager.widget.ViewPager;

class CourseDetailPageListener extends ViewPager.SimpleOnPageChangeListener {
    final CourseDetailFragment fragment;

    CourseDetailPageListener(CourseDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
    }
}
