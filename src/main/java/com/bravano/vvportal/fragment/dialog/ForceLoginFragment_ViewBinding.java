/*
 * Connects the views in ForceLoginFragment's layout to the fragment's fields and later clears
 * them. The constructor looks up each view by resource id in source and assigns it to the matching
 * target field. unbind nulls those fields and drops the reference to the fragment, and the binding
 * may be cleared only once.
 */
package com.bravano.vvportal.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

import com.android.volley.toolbox.NetworkImageView;

public class ForceLoginFragment_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind, and null marks a binding that has already
     * been cleared.
     */
    private com.bravano.vvportal.fragment.dialog.ForceLoginFragment target;

    /**
     * The ButterKnife findRequired helpers throw when a view is missing or has the wrong type, and
     * the quoted field name identifies it in that error. Views looked up without a type stay plain
     * View fields.
     */
    public ForceLoginFragment_ViewBinding(com.bravano.vvportal.fragment.dialog.ForceLoginFragment target, View source) {
        this.target = target;

        target.groupPro = Utils.findRequiredView(source, R.id.group_pro, "field 'groupPro'");
        target.accountInput = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'accountInput'", EditText.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'passwordInput'", EditText.class);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'loginButton'", Button.class);
        target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_login_register, "field 'registerButton'", Button.class);
        target.guestButton = Utils.findRequiredViewAsType(source, R.id.btn_login_skip, "field 'guestButton'", Button.class);
        target.thirdLoginView = Utils.findRequiredView(source, R.id.rl_login_third, "field 'thirdLoginView'");
        target.thirdLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_login_third, "field 'thirdLoginButton'", Button.class);
        target.thirdLoginDivider = Utils.findRequiredView(source, R.id.v_login_third_divider, "field 'thirdLoginDivider'");
        target.qqButton = Utils.findRequiredView(source, R.id.btn_login_qq, "field 'qqButton'");
        target.wechatButton = Utils.findRequiredView(source, R.id.btn_login_wx, "field 'wechatButton'");
        target.bgImage = Utils.findRequiredViewAsType(source, R.id.iv_login_bg, "field 'bgImage'", NetworkImageView.class);
    }

    @Override
    public void unbind() {
        ForceLoginFragment target = this.target;
        // A second unbind call fails here instead of silently repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The fragment reference is dropped before its fields are nulled, so this binding no
        // longer holds on to the fragment.
        this.target = null;

        target.groupPro = null;
        target.accountInput = null;
        target.passwordInput = null;
        target.loginButton = null;
        target.registerButton = null;
        target.guestButton = null;
        target.thirdLoginView = null;
        target.thirdLoginButton = null;
        target.thirdLoginDivider = null;
        target.qqButton = null;
        target.wechatButton = null;
        target.bgImage = null;
    }
}
