package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SwitchPageClickListener extends DebouncingOnClickListener {
    final CourseCardActivity_ViewBinding binding;

    final CourseCardActivity activity;

    SwitchPageClickListener(CourseCardActivity_ViewBinding binding, CourseCardActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onSwitchPageClick();
    }
}
