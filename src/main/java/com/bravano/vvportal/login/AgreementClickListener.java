/*
 * Debounced click listener that calls the login fragment's onAgreementClick for each click the
 * debouncer lets through, whatever view was clicked.
 */
package com.bravano.vvportal.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AgreementClickListener extends DebouncingOnClickListener{

    final LoginFragment fragment;
    final LoginFragment_ViewBinding binding;

    AgreementClickListener(LoginFragment_ViewBinding binding, LoginFragment fragment){
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onAgreementClick();
    }
}
