/*
 * Binds a ClassroomHolder's view fields to child views of a source view by resource id, and
 * releases them through ButterKnife's Unbinder contract. The constructor looks up every view up
 * front, and unbind clears the same fields once.
 */
package com.bravano.vvportal.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class ClassroomHolder_ViewBinding implements Unbinder {

  /**
   * Set until unbind runs; null means the bindings were already cleared.
   */
  private ClassroomHolder target;

  public ClassroomHolder_ViewBinding(ClassroomHolder target, View source) {
    this.target = target;

    // findRequiredView throws if source lacks this id, and the quoted field name goes into that
    // error message.
    target.groupTitle = Utils.findRequiredView(source, R.id.group_classroom_title, "field 'groupTitle'");
    target.groupBG = Utils.findRequiredView(source, R.id.group_classroom, "field 'groupBG'");
    target.eptView = Utils.findRequiredView(source, R.id.ept_classroom, "field 'eptView'");
    // The AsType variant also casts the view to the given class.
    target.groupCourse = Utils.findRequiredViewAsType(source, R.id.group_classroom_course, "field 'groupCourse'", LinearLayout.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_data_name, "field 'tvClassName'", TextView.class);
    target.tvClassNameOver = Utils.findRequiredViewAsType(source, R.id.tv_class_data_name_over, "field 'tvClassNameOver'", TextView.class);
    target.tvClassAuthor = Utils.findRequiredViewAsType(source, R.id.tv_class_data_author, "field 'tvClassAuthor'", TextView.class);
    target.tvClassStuCount = Utils.findRequiredViewAsType(source, R.id.tv_class_data_stu_count, "field 'tvClassStuCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassroomHolder target = this.target;
    // A second unbind call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to its views.
    target.groupTitle = null;
    target.groupBG = null;
    target.eptView = null;
    target.groupCourse = null;
    target.tvClassName = null;
    target.tvClassNameOver = null;
    target.tvClassAuthor = null;
    target.tvClassStuCount = null;
  }
}
