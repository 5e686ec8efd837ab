/*
 * Identifies an item by type, timestamp, level and owning Goods. equals and hashCode use only
 * these four, so two keys that differ only in active are equal and hash alike.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;

/**
 * 用于唯一标识某一项。
 *
 */
public class ItemKey implements Serializable {
    public boolean active;
    public int typeId;
    public long timestamp;
    public Goods owner;
    private int level;

    public ItemKey(int type, long time, int lvl, Goods goods, boolean isActive) {
        typeId = type;
        timestamp = time;
        level = lvl;
        owner = goods;
        active = isActive;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || ItemKey.class != other.getClass()) {
            return false;
        }

        ItemKey that = (ItemKey) other;
        return this.typeId == that.typeId &&
                this.timestamp == that.timestamp &&
                this.level == that.level &&
                (owner != null ? owner.equals(that.owner) : that.owner == null);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals with the 31-multiplier pattern, folding the long
        // timestamp by xoring its high and low halves.
        int result = owner != null ? owner.hashCode() : 0;
        result = 31 * result + typeId;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + level;
        return result;
    }
}
