/*
 * Carries a visible flag and an optional list of PageInfo; the one-argument constructor leaves
 * groups null, so readers must check it before use.
 */
package com.bravano.vvportal.microlib.data;

import com.bravano.vvportal.microlib.bean.PageInfo;

import java.util.List;

public class GroupHolder {
    public boolean visible;
    public List<PageInfo> groups;

    public GroupHolder(boolean visible) {
        this.visible = visible;
    }

    public GroupHolder(boolean complete, List<PageInfo> list) {
        this(complete);
        this.groups = list;
    }
}
