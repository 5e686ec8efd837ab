package com.bravano.vvportal.course.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

public class CourseDetailFragment_ViewBinding implements Unbinder {
    private CourseDetailFragment target;

    private View viewLeft;

    private View viewRight;

    @UiThread
    public CourseDetailFragment_ViewBinding(CourseDetailFragment target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.stb_course_detail, "field 'titleBar'", SuperTitleBar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_detail, "field 'pager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.btn_course_detail_left, "field 'btnLeft' and method 'onLeftBtnClick'");
        target.btnLeft = view;
        viewLeft = view;
        view.setOnClickListener(new CourseDetailLeftClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_course_detail_right, "field 'btnRight' and method 'onRightBtnClick'");
        target.btnRight = view;
        viewRight = view;
        view.setOnClickListener(new CourseDetailRightClickListener(this, target));
    }

    @Override
    public void unbind() {
        CourseDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.pager = null;
        target.btnLeft = null;
        target.btnRight = null;

        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
