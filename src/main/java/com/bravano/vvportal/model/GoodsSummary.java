/*
 * Summarises one goods item for display. Equality and hashing rest on itemId, status, version,
 * width, height and title, so summaries that differ only in name, cover, page count, enabled flag
 * or position compare equal.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;

public class GoodsSummary implements Serializable {
    public int    itemId;
    public int    itemType;
    public String itemName;
    public int    pageCount;
    public String coverUrl;
    public int    status;
    public String title;
    public int    version;
    public int width;
    public int height;
    public boolean enabled;
    /**
     * Final and set only in the constructor. It takes no part in equals or hashCode, so two
     * summaries at different positions with otherwise matching compared fields are equal.
     */
    public final int position;

    public GoodsSummary(int itemId, int itemType, String itemName, int pageCount, String coverUrl, int status, String title, int version, int width, int height, int position) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.itemName = itemName;
        this.pageCount = pageCount;
        this.coverUrl = coverUrl;
        this.status = status;
        this.title = title;
        this.version = version;
        this.width = width;
        this.height = height;
        this.position = position;
    }

    /**
     * Compares itemId, status, version, width, height and title, with a null title equal only to a
     * null title. itemType, itemName, pageCount, coverUrl, enabled and position are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoodsSummary goodsSummary = (GoodsSummary) o;

        if (itemId != goodsSummary.itemId) return false;
        if (status != goodsSummary.status) return false;
        if (version != goodsSummary.version) return false;
        if (width != goodsSummary.width) return false;
        if (height != goodsSummary.height) return false;
        return title != null ? title.equals(goodsSummary.title) : goodsSummary.title == null;

    }

    /**
     * Hashes the same six fields that equals compares, in a different order; only the set of
     * fields matters for consistency with equals.
     */
    @Override
    public int hashCode() {
        int result = itemId;
        result = 31 * result + status;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + height;
        result = 31 * result + width;
        return result;
    }
}
