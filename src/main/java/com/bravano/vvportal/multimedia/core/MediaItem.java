/*
 * Models one node of an expandable media tree for a multi-type list adapter. Each constructor
 * hands tree values to ExpandableNode, then init copies its arguments into paired public fields.
 * subtype sets both the view type and the container or lesson checks, and extraType splits
 * containers into chapters and folders.
 */
package com.bravano.vvportal.multimedia.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravano.vvportal.multimedia.util.ExpandableNode;

import java.io.Serializable;

public class MediaItem extends ExpandableNode implements Serializable, MultiItemEntity {

    public int sequence;
    public int itemId;
    public String path;
    public String label;
    public int position;
    public int subtype;
    public int stage;
    public MediaDetail detail;
    public boolean locked;
    public boolean downloaded;
    public boolean checked;
    public int priority;
    public int maxCount;
    public int lineCount;
    public int extraType;
    public int groupPos;
    public int childPos;
    public int courseId;
    public int parentNodeId;
    public int nodeId;
    public String name;
    public String title;
    public int order;
    public int nodeType;
    public int lessonId;
    public int lessonNo;
    public MediaDetail lesson;
    public int rawType;
    public String cover;
    public boolean trialState;

    /**
     * Leaves extraType at 0, so init sets rawType to 0 and any subtype-1 item built here counts as
     * a folder.
     */
    public MediaItem(int index, int code, int total, String rawName, int level, int baseValue, int variant, int factor, int tier, MediaDetail details, String description) {
        super(total, level, code);
        this.init(index, rawName, baseValue, variant, factor, tier, details, description);
    }

    /**
     * extraType must be assigned before init, because init copies it into rawType; swapping the
     * two would leave rawType at 0.
     */
    public MediaItem(int index, int code, int total, String rawName, int level, int baseValue, int variant, int factor, int tier, MediaDetail details, boolean flag, int type, String description) {
        super(total, level, code, flag);
        this.extraType = type;
        this.init(index, rawName, baseValue, variant, factor, tier, details, description);
    }

    /**
     * Reuses variant as the extra type, so extraType equals subtype: variant 1 yields a folder,
     * and no chapter is built this way.
     */
    public MediaItem(int index, int code, int total, String rawName, int level, int baseValue, int variant, int factor, int tier, MediaDetail details, boolean flag, String description) {
        this(index, code, total, rawName, level, baseValue, variant, factor, tier, details, flag, variant, description);
    }

    /**
     * Writes each argument to two fields, such as index to itemId and courseId. parentNodeId and
     * nodeId come from inherited fields, so this must run after the superclass constructor. The
     * copies can drift apart later, and only the first set feeds equals and hashCode.
     */
    private void init(int index, String rawName, int baseValue, int variant, int factor, int tier, MediaDetail details, String description) {
        this.path = description;
        this.sequence = tier;
        this.itemId = index;
        this.label = rawName;
        this.position = baseValue;
        this.subtype = variant;
        this.stage = factor;
        this.detail = details;
        this.courseId = index;
        this.parentNodeId = this.parentId;
        this.nodeId = this.id;
        this.name = rawName;
        this.title = rawName;
        this.order = baseValue;
        this.nodeType = variant;
        this.lessonId = factor;
        this.lessonNo = tier;
        this.lesson = details;
        this.rawType = this.extraType;
        this.cover = description;
    }

    public boolean isSubtypeOne() {
        return this.subtype == 1;
    }

    public boolean isSubtypeTwo() {
        return this.subtype == 2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a MediaItem even when all
        // its fields match.
        if (obj == null || MediaItem.class != obj.getClass()) {
            return false;
        }
        MediaItem other = (MediaItem) obj;
        if (this.itemId != other.itemId) {
            return false;
        }
        if (this.position != other.position) {
            return false;
        }
        if (this.subtype != other.subtype) {
            return false;
        }
        if (this.stage != other.stage) {
            return false;
        }
        if (this.sequence != other.sequence) {
            return false;
        }
        // Two null labels count as equal, and detail, the flags and the mirrored fields are
        // ignored.
        return this.label != null ? this.label.equals(other.label) : other.label == null;
    }

    public boolean isLesson() {
        return isSubtypeTwo();
    }

    public boolean isDirectory() {
        return isContainer();
    }

    public boolean isUnit() {
        return isContainer();
    }

    public boolean isContainer() {
        return isSubtypeOne();
    }

    public boolean isChapter() {
        return isSubtypeOne() && isExtraTwo();
    }

    /**
     * Any extraType other than 2 qualifies, including the default 0.
     */
    public boolean isFolder() {
        return isSubtypeOne() && !isExtraTwo();
    }

    public boolean isExtraOne() {
        return this.extraType == 1;
    }

    public boolean isExtraTwo() {
        return this.extraType == 2;
    }

    /**
     * Containers report view type 1 and lessons report 2.
     */
    @Override
    public int getItemType() {
        return this.subtype;
    }

    @Override
    public int hashCode() {
        int result = this.itemId;
        // Hashes the same fields that equals compares, with a null label adding 0, so equal items
        // get equal hashes.
        result = 31 * result + (this.label != null ? this.label.hashCode() : 0);
        result = 31 * result + this.position;
        result = 31 * result + this.subtype;
        result = 31 * result + this.stage;
        return 31 * result + this.sequence;
    }
}
