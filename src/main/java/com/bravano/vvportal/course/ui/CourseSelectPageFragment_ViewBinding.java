package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class CourseSelectPageFragment_ViewBinding implements Unbinder {
    private CourseSelectPageFragment target;

    private View viewLesson1;

    private View viewLesson2;

    private View viewLesson2Title;

    private View viewLesson3;

    private View viewLesson4;

    @UiThread
    public CourseSelectPageFragment_ViewBinding(CourseSelectPageFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_select_page_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.group_course_select_lesson_1, "field 'lesson1' and method 'onFirstClick'");
        target.lesson1 = view;
        viewLesson1 = view;
        view.setOnClickListener(new CourseSelectPageFirstClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.group_course_select_lesson_2, "field 'lesson2' and method 'onLesson2Click'");
        target.lesson2 = view;
        viewLesson2 = view;
        view.setOnClickListener(new CourseSelectPageLesson2ClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_course_select_lesson_2, "field 'tvLesson2' and method 'onLesson2Click'");
        target.tvLesson2 = Utils.castView(view, R.id.tv_course_select_lesson_2, "field 'tvLesson2'", TextView.class);
        viewLesson2Title = view;
        view.setOnClickListener(new LessonTwoClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.group_course_select_lesson_3, "field 'lesson3' and method 'onLesson3Click'");
        target.lesson3 = view;
        viewLesson3 = view;
        view.setOnClickListener(new LessonThreeClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.group_course_select_lesson_4, "field 'lesson4' and method 'onLesson4Click'");
        target.lesson4 = view;
        viewLesson4 = view;
        view.setOnClickListener(new LessonFourClickListener(this, target));
        target.tvLesson1 = Utils.findRequiredViewAsType(source, R.id.tv_course_select_lesson_1, "field 'tvLesson1'", TextView.class);
        target.tvLesson3 = Utils.findRequiredViewAsType(source, R.id.tv_course_select_lesson_3, "field 'tvLesson3'", TextView.class);
        target.tvLesson4 = Utils.findRequiredViewAsType(source, R.id.tv_course_select_lesson_4, "field 'tvLesson4'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseSelectPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.lesson1 = null;
        target.lesson2 = null;
        target.tvLesson2 = null;
        target.lesson3 = null;
        target.lesson4 = null;
        target.tvLesson1 = null;
        target.tvLesson3 = null;
        target.tvLesson4 = null;

        viewLesson1.setOnClickListener(null);
        viewLesson1 = null;
        viewLesson2.setOnClickListener(null);
        viewLesson2 = null;
        viewLesson2Title.setOnClickListener(null);
        viewLesson2Title = null;
        viewLesson3.setOnClickListener(null);
        viewLesson3 = null;
        viewLesson4.setOnClickListener(null);
        viewLesson4 = null;
    }
}
