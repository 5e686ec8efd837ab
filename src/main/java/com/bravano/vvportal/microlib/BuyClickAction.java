/*
 * Click handler that passes a tap on the buy control to MicroLibActivity.onBuyClick. It extends
 * ButterKnife's DebouncingOnClickListener, so doClick runs only for clicks that the debounce lets
 * through.
 */
package com.bravano.vvportal.microlib;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BuyClickAction extends DebouncingOnClickListener {

    final MicroLibActivity_ViewBinding binding;
    final MicroLibActivity activity;

    BuyClickAction(MicroLibActivity_ViewBinding binding, MicroLibActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onBuyClick();
    }
}
