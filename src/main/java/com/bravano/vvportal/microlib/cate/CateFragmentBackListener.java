/*
 * Click listener that hands each debounced click on its view to MicroLibCateFragment.onCateClick;
 * the ButterKnife base class drops rapid repeat clicks before doClick runs.
 */
package com.bravano.vvportal.microlib.cate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CateFragmentBackListener extends DebouncingOnClickListener {

    final MicroLibCateFragment fragment;
    final MicroLibCateFragment_ViewBinding binding;

    CateFragmentBackListener(MicroLibCateFragment_ViewBinding microLibCateFragment_viewBinding, MicroLibCateFragment microLibCateFragment) {
        this.binding = microLibCateFragment_viewBinding;
        this.fragment = microLibCateFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onCateClick();
    }
}
