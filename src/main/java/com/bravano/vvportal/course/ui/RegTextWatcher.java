/*
 * Restyles the fragment's registration EditText after each edit. It uses one text appearance when
 * the field holds text and another when it is empty.
 */
package com.bravano.vvportal.course.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.VVPApplication;

class RegTextWatcher implements TextWatcher {
    final CourseClassroomRegFragment fragment;

    RegTextWatcher(CourseClassroomRegFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only afterTextChanged acts, because the style depends on the final text and not on the edit
     * details.
     */
    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        // The fragment's etReg field is read at each change, so it must be bound before typing
        // starts.
        EditText etReg = this.fragment.etReg;
        // An empty string switches back to the empty style, so clearing the field restores its
        // placeholder look.
        if (!TextUtils.isEmpty(s.toString())) {
            etReg.setTextAppearance(VVPApplication.instance, R.style.et_stu_text);
        } else {
            etReg.setTextAppearance(VVPApplication.instance, R.style.et_stu_empty);
        }
    }
}
