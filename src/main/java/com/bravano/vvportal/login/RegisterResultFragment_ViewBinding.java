package com.bravano.vvportal.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class RegisterResultFragment_ViewBinding implements Unbinder {
    private RegisterResultFragment target;

    private View viewBtn;

    public RegisterResultFragment_ViewBinding(RegisterResultFragment target, View source) {
        this.target = target;

        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_register_result, "field 'tvResult'", TextView.class);

        viewBtn = Utils.findRequiredView(source, R.id.btn_register_result, "method 'onBtnClick'");
        viewBtn.setOnClickListener(new RegisterResultClickListener(this, target));
    }

    @Override
    public void unbind() {
        RegisterResultFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvResult = null;

        viewBtn.setOnClickListener(null);
        viewBtn = null;
    }
}
