/*
 * Mutable record of selection and position with an id fixed at construction; label, count and
 * entries stay null or zero until assigned later.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.MicroLibDetail;

import java.util.List;

public class ItemSnapshot {
    public boolean selected;
    public int position;
    public final String id;
    public String label;
    public int count;
    public List<MicroLibDetail> entries;

    public ItemSnapshot(boolean selected, int index, String type) {
        this.selected = selected;
        this.position = index;
        this.id = type;
    }
}
