/*
 * Handles the title bar's back button for a CourseSelectFragment by leaving the current fragment.
 */
package com.bravano.vvportal.course.ui;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.customview.commontitlebar.TitleBarListener;

class CourseSelectBackListener extends TitleBarListener {
    final CourseSelectFragment fragment;

    CourseSelectBackListener(CourseSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        // BookStoreActivity manages its own fragment stack. Any other host pops the support back
        // stack right away.
        if (fragment.activity instanceof BookStoreActivity) {
            ((BookStoreActivity) fragment.activity).popFragment();
        } else {
            fragment.activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
