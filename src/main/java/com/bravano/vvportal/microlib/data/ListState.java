package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.MicroLibDetail;

import java.util.List;

public class ListState {
    public final boolean enabled;
    public final List<MicroLibDetail> items;
    public final int size;
    public boolean dirty;

    public ListState(boolean z, List<MicroLibDetail> list, int i) {
        this.enabled = z;
        this.items = list;
        this.size = i;
    }
}
