/*
 * Keeps the card activity's current page index in step with the ViewPager and refreshes its
 * progress text on every page change.
 */
package com.bravano.vvportal.course.ui;

import androidx.viewpager.widget.ViewPager;

class CourseCardPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final CourseCardActivity activity;

    CourseCardPageChangeListener(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first, so the two calls below, which run afterwards, can read the newly selected
        // index.
        activity.currentIndex = position;

        activity.updateProgressText();

        activity.onPageSelected(activity.currentIndex);
    }
}
