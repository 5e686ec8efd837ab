/*
 * Click listener that hands each debounced click on its view to
 * MicroLibCateTopFragment.onReturnClick; rapid repeat taps are filtered by the ButterKnife base
 * class before doClick runs.
 */
package com.bravano.vvportal.microlib.cate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CateTopReturnListener extends DebouncingOnClickListener {

    final MicroLibCateTopFragment fragment;
    final MicroLibCateTopFragment_ViewBinding binding;

    CateTopReturnListener(MicroLibCateTopFragment_ViewBinding microLibCateTopFragment_viewBinding, MicroLibCateTopFragment microLibCateTopFragment) {
        this.binding = microLibCateTopFragment_viewBinding;
        this.fragment = microLibCateTopFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onReturnClick();
    }
}
