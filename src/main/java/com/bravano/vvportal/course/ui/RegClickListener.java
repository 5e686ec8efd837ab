/*
 * Click listener bound to a CourseClassroomRegFragment view. Each click that passes ButterKnife's
 * debounce calls the fragment's registration handler.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RegClickListener extends DebouncingOnClickListener {
    final CourseClassroomRegFragment_ViewBinding binding;
    final CourseClassroomRegFragment fragment;
    RegClickListener(CourseClassroomRegFragment_ViewBinding binding, CourseClassroomRegFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onRegClick();
    }
}
