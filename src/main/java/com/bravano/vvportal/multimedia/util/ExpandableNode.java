/*
 * Tree node for an expandable list, tracking its level, its parent link, its child list and
 * whether it is expanded. It implements the library's IExpandable so an adapter can read its level
 * and children, and it is Serializable so a tree can be stored in a Bundle.
 */
package com.bravano.vvportal.multimedia.util;

import com.chad.library.adapter.base.entity.IExpandable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandableNode implements IExpandable, Serializable {
    public int id, parentId, level;
    public boolean expanded = true;
    public ExpandableNode parent;
    public ArrayList<ExpandableNode> children = new ArrayList<>();

    public ExpandableNode(int id, int level, int parentId) {
        this.id = id;
        this.level = level;
        this.parentId = parentId;
    }

    public ExpandableNode(int id, int level, int parentId, boolean expanded) {
        this(id, level, parentId);
        this.expanded = expanded;
    }

    public void setExpandedState(boolean expand) {
        expanded = expand;
    }
    public boolean hasNoChildren() {
        return children.size() == 0;
    }
    /**
     * A node is visible when every ancestor up to the first level-0 ancestor is expanded. For
     * example, a level-2 node under an expanded level-1 parent whose level-0 grandparent is
     * collapsed returns false. A node with no parent returns false.
     */
    public boolean isVisible() {
        if (parent == null) return false;
        if (parent.level == 0) return parent.expanded;
        if (!parent.expanded) return false;
        return parent.isVisible();
    }
    public boolean isRoot() {
        return parent == null;
    }
    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public List getSubItems() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
