/*
 * Reacts to pager edge events using the activity's favorite flag, currentIndex and pager adapter,
 * and updates the right-edge hint text or opens the finish fragment.
 */
package com.bravano.vvportal.course.ui;

import android.widget.TextView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.customview.FlexibleViewPager;

class CourseCardPagerListener implements FlexibleViewPager.PageChangeListener {
    final CourseCardActivity activity;

    CourseCardPagerListener(CourseCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showReleaseHint() {
        // In favourites mode there is nothing further to load, so the no-more-data text replaces
        // the release hint.
        activity.tvLoadRight.setText(activity.favorite ? R.string.course_no_more_data : R.string.course_card_release_right);
    }

    @Override
    public void updateLoadRightHint(boolean loadEnough, boolean isLoadMoreLoading) {
        // Both arguments are ignored, so the text depends only on favorite.
        activity.tvLoadRight.setText(activity.favorite ? R.string.course_no_more_data : R.string.course_card_release_right);
    }

    @Override
    public void onRightLoadCancel() {

    }

    @Override
    public void loadNextPageIfLast() {
        // Only outside favourites and only on the last page; for example, with 5 pages index 4
        // opens the finish fragment, while index 3 does nothing.
        if (!activity.favorite && activity.currentIndex == activity.pagerAdapter.getCount() - 1) {
            activity.showFinishFragment();
        }
    }
}
