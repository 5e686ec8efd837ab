/*
 * Debounced click listener that calls the login fragment's onForgetPwdClick for each click the
 * debouncer lets through, whatever view was clicked.
 */
package com.bravano.vvportal.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ForgetPwdClickListener extends DebouncingOnClickListener {

    final LoginFragment fragment;
    final LoginFragment_ViewBinding binding;

    ForgetPwdClickListener(LoginFragment_ViewBinding binding, LoginFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onForgetPwdClick();
    }
}
