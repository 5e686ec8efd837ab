/*
 * Binds two ViewGroup fields of a CourseCardFragment to views looked up in a source view, and
 * nulls them on unbind, which may run only once.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class CourseCardFragment_ViewBinding implements Unbinder {
  private CourseCardFragment target;

  public CourseCardFragment_ViewBinding(CourseCardFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or not a ViewGroup; groupFront takes the right-hand group and
    // groupBack the left.
    target.groupFront = Utils.findRequiredViewAsType(source, R.id.course_card_group_right, "field 'groupFront'", ViewGroup.class);
    target.groupBack = Utils.findRequiredViewAsType(source, R.id.course_card_group_left, "field 'groupBack'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CourseCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a second unbind throw above.
    this.target = null;

    target.groupFront = null;
    target.groupBack = null;
  }
}
