/*
 * Binds PureWebActivity's container field to the view with id container_webview_pure, and clears
 * it again on unbind.
 */
package com.bravano.vvportal.personal;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.app.R;

public class PureWebActivity_ViewBinding implements Unbinder {
    private PureWebActivity target;

    public PureWebActivity_ViewBinding(PureWebActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or not a ViewGroup, and the quoted
        // string names the field in that error.
        target.container = Utils.findRequiredViewAsType(source, R.id.container_webview_pure, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        PureWebActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}
