/*
 * Holds a GrowthItem list together with a boolean flag, taking the list as the first constructor
 * argument.
 */
package com.bravano.vvportal.baby.model;

import java.util.List;

import com.bravano.vvportal.baby.entity.GrowthItem;

public class ItemsHolder {

    public ItemsHolder(List<GrowthItem> items, boolean flag) {
        this.items = items;
        this.flag = flag;
    }

    public List<GrowthItem> items;
    public boolean flag;
}
