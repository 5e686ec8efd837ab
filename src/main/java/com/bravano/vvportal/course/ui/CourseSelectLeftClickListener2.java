/*
 * Click listener bound to a CourseSelectFragment view. Each click that passes ButterKnife's
 * debounce calls the fragment's left-click handler.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CourseSelectLeftClickListener2 extends DebouncingOnClickListener {

    final CourseSelectFragment_ViewBinding binding;
    final CourseSelectFragment fragment;

    CourseSelectLeftClickListener2(CourseSelectFragment_ViewBinding binding, CourseSelectFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }
    @Override
    public void doClick(View view) {
        this.fragment.onLeftClick();
    }
}
