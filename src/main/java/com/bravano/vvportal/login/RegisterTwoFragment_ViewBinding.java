package com.bravano.vvportal.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class RegisterTwoFragment_ViewBinding implements Unbinder {
    private RegisterTwoFragment target;

    private View viewAction;

    public RegisterTwoFragment_ViewBinding(RegisterTwoFragment target, View source) {
        this.target = target;

        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'etPassword'", EditText.class);
        target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.et_register_password_confirm, "field 'etPasswordConfirm'", EditText.class);

        viewAction = Utils.findRequiredView(source, R.id.btn_register_two_action, "field 'btnAction' and method 'onBtnActionClick'");
        target.btnAction = Utils.castView(viewAction, R.id.btn_register_two_action, "field 'btnAction'", Button.class);
        viewAction.setOnClickListener(new RegisterTwoActionListener(this, target));
    }

    @Override
    public void unbind() {
        RegisterTwoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPassword = null;
        target.etPasswordConfirm = null;
        target.btnAction = null;

        viewAction.setOnClickListener(null);
        viewAction = null;
    }
}
