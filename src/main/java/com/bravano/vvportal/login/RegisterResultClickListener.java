/*
 * Debounced click listener that forwards each click on the bound view to
 * RegisterResultFragment.onBtnClick; the view binding it keeps takes no part in the click.
 */
package com.bravano.vvportal.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RegisterResultClickListener extends DebouncingOnClickListener {
    final RegisterResultFragment_ViewBinding binding;
    final RegisterResultFragment fragment;

    RegisterResultClickListener(RegisterResultFragment_ViewBinding b, RegisterResultFragment f) {
        binding = b;
        fragment = f;
    }

    @Override
    public void doClick(View view) {
        fragment.onBtnClick();
    }
}
