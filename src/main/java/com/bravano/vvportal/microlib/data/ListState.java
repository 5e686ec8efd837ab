/*
 * Bundles MicroLibDetail items with an enabled flag and a separately supplied size; only dirty can
 * change after construction.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.MicroLibDetail;

import java.util.List;

public class ListState {
    public final boolean enabled;
    public final List<MicroLibDetail> items;
    public final int size;
    public boolean dirty;

    public ListState(boolean enabled, List<MicroLibDetail> items, int size) {
        this.enabled = enabled;
        this.items = items;
        this.size = size;
    }
}
