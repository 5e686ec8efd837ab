/*
 * Pairs a boolean flag with a list of GrowthItem entries; the constructor stores the given list
 * reference without copying it.
 */
package com.bravano.vvportal.baby.model;

import java.util.List;

import com.bravano.vvportal.baby.entity.GrowthItem;

public class GrowthListHolder {
    public GrowthListHolder(boolean flag, List<GrowthItem> items) {
        this.flag = flag;
        this.items = items;
    }

    public boolean flag;
    public List<GrowthItem> items;
}
