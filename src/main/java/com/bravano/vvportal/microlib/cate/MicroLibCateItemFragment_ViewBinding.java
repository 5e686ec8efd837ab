package com.bravano.vvportal.microlib.cate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class MicroLibCateItemFragment_ViewBinding implements Unbinder {
    private MicroLibCateItemFragment target;

    private View viewReturn;

    @UiThread
    public MicroLibCateItemFragment_ViewBinding(MicroLibCateItemFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_cate_item_title, "field 'tvTitle'", TextView.class);
        target.rvCate = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_cate_item, "field 'rvCate'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_cate_item_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new CateItemReturnListener(this, target));
    }

    @Override
    public void unbind() {
        MicroLibCateItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvCate = null;

        viewReturn.setOnClickListener(null);
        viewReturn = null;
    }
}
