package com.bravano.vvportal.microlib.cate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class MicroLibCateFragment_ViewBinding implements Unbinder {
    private MicroLibCateFragment target;

    private View viewReturn;

    private View viewCate;

    @UiThread
    public MicroLibCateFragment_ViewBinding(MicroLibCateFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_micro_lib_cate_title, "field 'tvTitle'", TextView.class);
        target.rvCate = Utils.findRequiredViewAsType(source, R.id.rv_micro_lib_cate, "field 'rvCate'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_cate_return, "method 'onReturnClick'");
        viewReturn = view;
        view.setOnClickListener(new CateFragmentReturnListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_micro_lib_cate, "method 'onCateClick'");
        viewCate = view;
        view.setOnClickListener(new CateFragmentBackListener(this, target));
    }

    @Override
    public void unbind() {
        MicroLibCateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvCate = null;

        viewReturn.setOnClickListener(null);
        viewReturn = null;
        viewCate.setOnClickListener(null);
        viewCate = null;
    }
}
