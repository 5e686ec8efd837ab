/*
 * Fills the fragment's pft and rv fields from the inflated view by id and type, failing if either
 * view is missing, and sets both to null on unbind.
 */
package com.bravano.vvportal.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.customview.PopupFragmentTitle;

public class PurchaseRecordFragment_ViewBinding implements Unbinder {
  private PurchaseRecordFragment target;

  public PurchaseRecordFragment_ViewBinding(PurchaseRecordFragment target, View source) {
    this.target = target;

    target.pft = Utils.findRequiredViewAsType(source, R.id.pft_purchase_record, "field 'pft'", PopupFragmentTitle.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_purchase_record, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PurchaseRecordFragment target = this.target;
    if (target == null) {
      // A second unbind throws, because target is set to null after the first.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.pft = null;
    target.rv = null;
  }
}
