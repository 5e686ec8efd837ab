/*
 * A BaseViewHolder subclass whose constructor passes a null view.
 */
package com.bravano.vvportal.baby;

import com.chad.library.adapter.base.BaseViewHolder;

public class BabyGrowthRecordHolder extends BaseViewHolder {

    protected BabyGrowthRecordHolder() {
        super(null);
    }
}
