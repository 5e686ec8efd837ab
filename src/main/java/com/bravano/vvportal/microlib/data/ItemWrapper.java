/*
 * Wraps one MicroLibDetail in a mutable field that can be replaced after construction.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.MicroLibDetail;

public class ItemWrapper {
    public MicroLibDetail item;

    public ItemWrapper(MicroLibDetail t_detail) {
        this.item = t_detail;
    }
}
