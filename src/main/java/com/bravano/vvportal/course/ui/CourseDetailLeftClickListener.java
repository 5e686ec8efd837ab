/*
 * Click listener bound to a CourseDetailFragment view. Each click that passes ButterKnife's
 * debounce calls the fragment's left-button handler.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CourseDetailLeftClickListener extends DebouncingOnClickListener {
    final CourseDetailFragment_ViewBinding binding;
    final CourseDetailFragment fragment;
    CourseDetailLeftClickListener(CourseDetailFragment_ViewBinding binding, CourseDetailFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onLeftBtnClick();
    }
}
