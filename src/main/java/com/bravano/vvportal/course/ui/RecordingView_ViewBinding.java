/*
 * Binds RecordingView in the ButterKnife style. The constructor looks up the three recorder
 * buttons and three progress rings in source, stores them in the view's fields and attaches a
 * debounced click listener to each button. unbind reverses this once, clearing the fields and the
 * listeners.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.customview.CircleProgressBar;

public class RecordingView_ViewBinding implements Unbinder {
  private RecordingView target;

  private View centerView;

  private View rightView;

  private View leftView;

  public RecordingView_ViewBinding(RecordingView target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not found, and the description string names the field
    // and method in that error.
    View view = Utils.findRequiredView(source, R.id.btn_course_card_recorder_center, "field 'ivCenter' and method 'onRecordCenterClick'");
    target.ivCenter = Utils.castView(view, R.id.btn_course_card_recorder_center, "field 'ivCenter'", ImageView.class);
    centerView = view;
    // Each button view is also kept here so unbind can detach its listener.
    view.setOnClickListener(new RecordCenterClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_course_card_recorder_right, "field 'ivRight' and method 'onRecordRightClick'");
    target.ivRight = Utils.castView(view, R.id.btn_course_card_recorder_right, "field 'ivRight'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new RecordRightClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_course_card_recorder_left, "field 'ivLeft' and method 'onRecordLeftClick'");
    target.ivLeft = Utils.castView(view, R.id.btn_course_card_recorder_left, "field 'ivLeft'", ImageView.class);
    leftView = view;
    view.setOnClickListener(new RecordLeftClickListener(this, target));
    // The rings have no click handlers, so a type-checked lookup is all they need.
    target.cpbCenter = Utils.findRequiredViewAsType(source, R.id.cpb_course_recorder_center, "field 'cpbCenter'", CircleProgressBar.class);
    target.cpbLeft = Utils.findRequiredViewAsType(source, R.id.cpb_course_recorder_left, "field 'cpbLeft'", CircleProgressBar.class);
    target.cpbRight = Utils.findRequiredViewAsType(source, R.id.cpb_course_recorder_right, "field 'cpbRight'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    RecordingView target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCenter = null;
    target.ivRight = null;
    target.ivLeft = null;
    target.cpbCenter = null;
    target.cpbLeft = null;
    target.cpbRight = null;

    // Removing the listeners drops their references to this binding and to the target view.
    centerView.setOnClickListener(null);
    centerView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    leftView.setOnClickListener(null);
    leftView = null;
  }
}
