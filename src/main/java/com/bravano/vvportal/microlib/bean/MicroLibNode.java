/*
 * Serializable tree node holding its parent's id, its position and depth, a title and link, a kind
 * code and a child list. A tree is built by nesting nodes in children, and a parentId of -1 marks
 * a root.
 */
package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;
import java.util.List;

public class MicroLibNode implements Serializable {
    public int parentId;
    public int sortOrder;
    public int level;
    public String title;
    public String url;
    public long timestamp;
    public int kind;
    public List<MicroLibNode> children;
    public int count;

    public static int nextId;

    /**
     * Shared by every node, so reassigning it changes what isDefaultKind returns for all existing
     * instances.
     */
    public static int defaultKind = 1;

    public MicroLibNode(int parentId, int sortOrder, int level, String title, String url, long timestamp, List<MicroLibNode> children, int count, int kind) {
        this.kind = kind;
        this.parentId = parentId;
        this.sortOrder = sortOrder;
        this.level = level;
        this.title = title;
        this.url = url;
        this.timestamp = timestamp;
        this.children = children;
        this.count = count;
    }

    public boolean isDefaultKind() {
        return kind == defaultKind;
    }

    public boolean isRoot() {
        return parentId == -1;
    }
}
