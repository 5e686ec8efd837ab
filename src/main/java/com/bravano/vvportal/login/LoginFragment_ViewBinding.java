package com.bravano.vvportal.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    private View viewLogin;
    private View viewRegister;
    private View viewForgetPwd;
    private View viewSkip;
    private View viewQq;
    private View viewWx;
    private View viewAgreement;
    private View viewPrivacy;

    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'etAccount'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etPassword'", EditText.class);
        target.groupPro = Utils.findRequiredView(source, R.id.group_pro, "field 'groupPro'");

        viewLogin = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
        viewLogin.setOnClickListener(new LoginButtonListener(this, target));
        viewRegister = Utils.findRequiredView(source, R.id.btn_login_register, "method 'onRegisterClick'");
        viewRegister.setOnClickListener(new RegisterClickListener(this, target));
        viewForgetPwd = Utils.findRequiredView(source, R.id.btn_login_forget_pwd, "method 'onForgetPwdClick'");
        viewForgetPwd.setOnClickListener(new ForgetPwdClickListener(this, target));
        viewSkip = Utils.findRequiredView(source, R.id.btn_login_skip, "method 'onSkipClick'");
        viewSkip.setOnClickListener(new SkipClickListener(this, target));
        viewQq = Utils.findRequiredView(source, R.id.btn_login_qq, "method 'onQQClick'");
        viewQq.setOnClickListener(new QqLoginClickListener(this, target));
        viewWx = Utils.findRequiredView(source, R.id.btn_login_wx, "method 'onWXClick'");
        viewWx.setOnClickListener(new WxLoginClickListener(this, target));
        viewAgreement = Utils.findRequiredView(source, R.id.tv_login_agreement, "method 'onAgreementClick'");
        viewAgreement.setOnClickListener(new AgreementClickListener(this, target));
        viewPrivacy = Utils.findRequiredView(source, R.id.tv_login_privacy, "method 'onPrivacyClick'");
        viewPrivacy.setOnClickListener(new PrivacyClickListener(this, target));
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etAccount = null;
        target.etPassword = null;
        target.groupPro = null;

        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewForgetPwd.setOnClickListener(null);
        viewForgetPwd = null;
        viewSkip.setOnClickListener(null);
        viewSkip = null;
        viewQq.setOnClickListener(null);
        viewQq = null;
        viewWx.setOnClickListener(null);
        viewWx = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
        viewPrivacy.setOnClickListener(null);
        viewPrivacy = null;
    }
}
