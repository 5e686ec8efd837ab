/*
 * Reacts to edge pulls and swipes on the course-select pager. A pull refreshes the hint strings
 * and toggles the releasing state. A swipe moves to the next or previous unit when one exists.
 */
package com.bravano.vvportal.course.ui;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.customview.FlexibleViewPager;

class CourseSelectPullListener implements FlexibleViewPager.PageChangeListener {
    final CourseSelectFragment fragment;
    CourseSelectPullListener(CourseSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullStart() {
        // Pull start and pull release set the same pair of hint strings and differ only in the
        // releasing flag.
        fragment.updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
        fragment.setReleasing(true);
    }

    @Override
    public void onPullRelease(boolean onRightSide, boolean released) {
        fragment.updateLoadHints(R.string.course_select_release_left, R.string.course_select_release_right);
        fragment.setReleasing(false);
    }

    @Override
    public void onSwipeLeft() {
        // The unit is changed only after a check, so a swipe past the last or first unit does
        // nothing.
        if (fragment.hasNextUnit()) {
            fragment.nextUnit();
        }
    }

    @Override
    public void onSwipeRight() {
        if (fragment.hasPreviousUnit()) {
            fragment.previousUnit();
        }
    }
}
