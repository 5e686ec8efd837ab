/*
 * Looks up ClassroomFragment's three view fields in the inflated layout and clears them again on
 * unbind.
 */
package com.bravano.vvportal.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

import com.bravano.vvportal.customview.PopupFragmentTitle;

public class ClassroomFragment_ViewBinding implements Unbinder {

  private ClassroomFragment target;

  public ClassroomFragment_ViewBinding(ClassroomFragment target, View source) {
    this.target = target;

    // Fails with an exception if the id is missing or has the wrong type; the quoted text names
    // the field in that message.
    target.pft = Utils.findRequiredViewAsType(source, R.id.pft_classroom, "field 'pft'", PopupFragmentTitle.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_classroom, "field 'rv'", RecyclerView.class);
    target.tvErr = Utils.findRequiredView(source, R.id.tv_classroom_err, "field 'tvErr'");
  }

  @Override
  public void unbind() {
    ClassroomFragment target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pft = null;
    target.rv = null;
    target.tvErr = null;
  }
}
