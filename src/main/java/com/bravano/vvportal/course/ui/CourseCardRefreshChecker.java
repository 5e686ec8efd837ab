/*
 * Tells the refresh layout when pull-to-refresh may start, based on how far the card's web content
 * has scrolled.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

class CourseCardRefreshChecker implements ScrollBoundaryDecider {

    final CourseCardActivity activity;

    CourseCardRefreshChecker(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canRefresh(View content) {
        // Refresh is allowed only at the top, for example a scroll of 0 gives true and 120 gives
        // false.
        return activity.getWebScrollY() <= 0f;
    }

    @Override
    public boolean canLoadMore(View content) {
        // Always false, so scrolling to the bottom never starts a load-more.
        return false;
    }
}
