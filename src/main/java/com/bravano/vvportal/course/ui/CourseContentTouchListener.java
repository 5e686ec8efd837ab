/*
 * Relays video touch start and end events to the host activity when that activity is a
 * BookStoreActivity.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

class CourseContentTouchListener implements TouchHelperView.TouchCallback {
    final CourseContentFragment fragment;
    CourseContentTouchListener(CourseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchStart() {
        // Other host activities get no touch notifications; both events are dropped.
        if (fragment.activity instanceof BookStoreActivity) {
            ((BookStoreActivity) fragment.activity).onVideoTouchStart();
        }
    }

    @Override
    public void onTouchEnd() {
        if (fragment.activity instanceof BookStoreActivity) {
            ((BookStoreActivity) fragment.activity).onVideoTouchEnd();
        }
    }
}
