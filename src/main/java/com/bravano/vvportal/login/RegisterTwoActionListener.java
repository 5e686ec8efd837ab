/*
 * Debounced click listener that forwards each click on the bound view to
 * RegisterTwoFragment.onBtnActionClick; the view binding it keeps is not used when handling.
 */
package com.bravano.vvportal.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RegisterTwoActionListener extends DebouncingOnClickListener {
    final RegisterTwoFragment_ViewBinding binding;
    final RegisterTwoFragment fragment;

    RegisterTwoActionListener(RegisterTwoFragment_ViewBinding b, RegisterTwoFragment f) {
        binding = b;
        fragment = f;
    }

    @Override
    public void doClick(View view) {
        fragment.onBtnActionClick();
    }
}
