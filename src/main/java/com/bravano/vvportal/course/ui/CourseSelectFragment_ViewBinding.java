/*
 * Wires a CourseSelectFragment to the views of an inflated layout. The constructor looks up each
 * required view by resource id, stores it in the fragment's fields, attaches click listeners to
 * five views, and reads a page-margin dimension in pixels. The binding keeps its own references to
 * those five clickable views so that unbind can detach their listeners later. unbind may be called
 * only once after construction, and it clears both the fragment's view fields and the listeners.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

public class CourseSelectFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; null marks the bindings as cleared.
   */
  private CourseSelectFragment target;

  /**
   * These are kept apart from the fragment's fields so each listener can still be removed after
   * unbind has nulled those fields.
   */
  private View ivLeftView;
  private View ivRightView;
  private View tvLeftView;
  private View tvRightView;
  private View optButtonView;

  public CourseSelectFragment_ViewBinding(CourseSelectFragment target, View source) {
    this.target = target;

    // Each findRequired lookup throws when the id is absent from source, and the quoted text names
    // the field in that error.
    target.stb = Utils.findRequiredViewAsType(source, R.id.stb_course_select, "field 'stb'", SuperTitleBar.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_course_select, "field 'rootView'");
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_course_select, "field 'pb'", RoundRectProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_course_select_progress, "field 'tvProgress'", TextView.class);
    target.pbLoading = Utils.findRequiredView(source, R.id.course_select_pb, "field 'pbLoading'");
    View view;
    view = Utils.findRequiredView(source, R.id.ic_course_select_left, "field 'ivLeft' and method 'onLeftClick'");
    target.ivLeft = view;
    ivLeftView = view;
    view.setOnClickListener(new CourseSelectLeftClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.ic_course_select_right, "field 'ivRight' and method 'onRightClick'");
    target.ivRight = view;
    ivRightView = view;
    view.setOnClickListener(new CourseSelectRightClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_course_select_left, "field 'tvLeft' and method 'onLeftClick'");
    // The view is found untyped and then cast, so the untyped reference can be kept for unbind
    // while the fragment gets a TextView.
    target.tvLeft = Utils.castView(view, R.id.tv_course_select_left, "field 'tvLeft'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new CourseSelectLeftClickListener2(this, target));
    view = Utils.findRequiredView(source, R.id.tv_course_select_right, "field 'tvRight' and method 'onRightClick'");
    target.tvRight = Utils.castView(view, R.id.tv_course_select_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new CourseSelectRightClickListener2(this, target));
    target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_select, "field 'pager'", FlexibleViewPager.class);
    target.loadLeft = Utils.findRequiredView(source, R.id.group_course_select_load_left, "field 'loadLeft'");
    target.loadRight = Utils.findRequiredView(source, R.id.group_course_select_load_right, "field 'loadRight'");
    target.tvLoadLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_select_load_left, "field 'tvLoadLeft'", TextView.class);
    target.tvLoadRight = Utils.findRequiredViewAsType(source, R.id.tv_course_select_load_right, "field 'tvLoadRight'", TextView.class);
    target.mPuppet = Utils.findRequiredView(source, R.id.course_card_puppet, "field 'mPuppet'");
    // This button is stored only in optButtonView, not on the fragment, so unbind has no fragment
    // field to clear for it.
    view = Utils.findRequiredView(source, R.id.btn_course_select_opt, "method 'onOptClick'");
    optButtonView = view;
    view.setOnClickListener(new CourseSelectOptClickListener(this, target));
    // Reads the dimension resource as whole pixels through the source view's context, once, at
    // bind time.
    target.pagerPadding = source.getContext().getResources().getDimensionPixelSize(R.dimen.course_select_page_margin);
  }

  @Override
  public void unbind() {
    CourseSelectFragment target = this.target;
    // A second call fails here, before it would reach the view fields that the first call already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stb = null;
    target.rootView = null;
    target.pb = null;
    target.tvProgress = null;
    target.pbLoading = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.pager = null;
    target.loadLeft = null;
    target.loadRight = null;
    target.tvLoadLeft = null;
    target.tvLoadRight = null;
    target.mPuppet = null;

    // Detaches each listener set in the constructor, so clicks on these views no longer reach
    // those listeners after unbind.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    optButtonView.setOnClickListener(null);
    optButtonView = null;
  }
}
