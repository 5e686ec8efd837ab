/*
 * Debounced click listener that forwards each click on the bound view to
 * RegisterOneFragment.onAgreementClick; the view binding it keeps takes no part in the click.
 */
package com.bravano.vvportal.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AgreementClickListener2 extends DebouncingOnClickListener {
    final RegisterOneFragment_ViewBinding binding;
    final RegisterOneFragment fragment;

    AgreementClickListener2(RegisterOneFragment_ViewBinding b, RegisterOneFragment f) {
        binding = b;
        fragment = f;
    }

    @Override
    public void doClick(View view) {
        fragment.onAgreementClick();
    }
}
