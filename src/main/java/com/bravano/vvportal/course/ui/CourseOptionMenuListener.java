/*
 * Click listener bound to a CourseOptionFragment view. Each click that passes ButterKnife's
 * debounce calls the fragment's menu handler.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CourseOptionMenuListener extends DebouncingOnClickListener {
    final CourseOptionFragment_ViewBinding binding;
    final CourseOptionFragment fragment;

    CourseOptionMenuListener(CourseOptionFragment_ViewBinding binding, CourseOptionFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onMenuClick();
    }
}
