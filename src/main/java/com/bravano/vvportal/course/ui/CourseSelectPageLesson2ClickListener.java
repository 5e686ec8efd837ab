/*
 * Forwards clicks on the second-lesson view to the select-page fragment, using ButterKnife's
 * debouncing listener to ignore rapid repeated clicks.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CourseSelectPageLesson2ClickListener extends DebouncingOnClickListener {

    /**
     * Stored but not read by this listener.
     */
    final CourseSelectPageFragment_ViewBinding binding;
    final CourseSelectPageFragment fragment;

    CourseSelectPageLesson2ClickListener(CourseSelectPageFragment_ViewBinding binding, CourseSelectPageFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onLesson2Click();
    }
}
