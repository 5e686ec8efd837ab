/*
 * Holds one PeriodGoods item with a count; the constructor's selected argument is stored in
 * enabled.
 */
package com.bravano.vvportal.goods.cart;

import com.bravano.vvportal.model.PeriodGoods;

public class GoodsEntry {
    public boolean enabled;
    public PeriodGoods item;
    public int count;

    public GoodsEntry(PeriodGoods i, int n, boolean selected) {
        enabled = selected;
        item = i;
        count = n;
    }
}
