/*
 * Click listener that hands each debounced click on its view to
 * MicroLibCateItemFragment.onReturnClick; rapid repeat taps are filtered by the ButterKnife base
 * class before doClick runs.
 */
package com.bravano.vvportal.microlib.cate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CateItemReturnListener extends DebouncingOnClickListener {

    final MicroLibCateItemFragment fragment;
    final MicroLibCateItemFragment_ViewBinding binding;

    CateItemReturnListener(MicroLibCateItemFragment_ViewBinding microLibCateItemFragment_viewBinding, MicroLibCateItemFragment microLibCateItemFragment) {
        this.binding = microLibCateItemFragment_viewBinding;
        this.fragment = microLibCateItemFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onReturnClick();
    }
}
