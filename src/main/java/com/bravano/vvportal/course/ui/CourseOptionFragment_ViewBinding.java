package com.bravano.vvportal.course.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class CourseOptionFragment_ViewBinding implements Unbinder {
    private CourseOptionFragment target;

    private View viewFav;

    private View viewMenu;

    private View viewCancel;

    @UiThread
    public CourseOptionFragment_ViewBinding(CourseOptionFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_course_option_fav, "method 'onFavClick'");
        viewFav = view;
        view.setOnClickListener(new CourseOptionFavListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_course_option_menu, "method 'onMenuClick'");
        viewMenu = view;
        view.setOnClickListener(new CourseOptionMenuListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_course_option_cancel, "method 'onCancelClick'");
        viewCancel = view;
        view.setOnClickListener(new CourseOptionCancelListener(this, target));
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewFav.setOnClickListener(null);
        viewFav = null;
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
