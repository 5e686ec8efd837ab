package com.bravano.vvportal.course.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class CourseClassroomRegFragment_ViewBinding implements Unbinder {
    private CourseClassroomRegFragment target;

    private View viewReg;

    private View viewReturn;

    @UiThread
    public CourseClassroomRegFragment_ViewBinding(CourseClassroomRegFragment target, View source) {
        this.target = target;

        View view;
        target.etReg = Utils.findRequiredViewAsType(source, R.id.et_course_classroom_reg, "field 'etReg'", EditText.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.wv_course_classroom_reg, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.btn_course_classroom_reg, "method 'onRegClick'");
        viewReg = view;
        view.setOnClickListener(new RegClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_course_classroom_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new ReturnClickListener2(this, target));
    }

    @Override
    public void unbind() {
        CourseClassroomRegFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etReg = null;
        target.webView = null;

        viewReg.setOnClickListener(null);
        viewReg = null;
        viewReturn.setOnClickListener(null);
        viewReturn = null;
    }
}
