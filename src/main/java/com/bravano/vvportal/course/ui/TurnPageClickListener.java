package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TurnPageClickListener extends DebouncingOnClickListener {
    final CourseCardActivity_ViewBinding binding;

    final CourseCardActivity activity;

    TurnPageClickListener(CourseCardActivity_ViewBinding binding, CourseCardActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onTurnPageClick();
    }
}
