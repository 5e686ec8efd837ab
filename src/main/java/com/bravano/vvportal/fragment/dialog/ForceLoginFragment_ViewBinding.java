package com.bravano.vvportal.fragment.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aXXjBG1.R;

public class ForceLoginFragment_ViewBinding implements Unbinder {
    private com.bravano.vvportal.fragment.dialog.ForceLoginFragment target;

    public ForceLoginFragment_ViewBinding(com.bravano.vvportal.fragment.dialog.ForceLoginFragment target, View source) {
        this.target = target;

        target.groupPro = Utils.findRequiredView(source, R.id.group_pro, "field 'groupPro'");
    }

    @Override
    public void unbind() {
        ForceLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.groupPro = null;
    }
}
