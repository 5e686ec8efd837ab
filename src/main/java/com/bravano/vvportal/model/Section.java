/*
 * A serializable record for one section of a chapter, with parent and root ids and a page range,
 * whose equality and hash rest on the same six fields.
 */
package com.bravano.vvportal.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {
    public int chapterIndex;
    public int order;
    public final int rootId;
    public final int parentId;
    public int level;
    public String label;
    public final String name;
    public int pageStart;
    public String contentUrl;
    public String contentHash;
    public int pageEnd;
    public ArrayList<GoodsSummary> pages;

    /**
     * Stores the caller's page list reference itself, so later changes to that list show in this
     * section.
     */
    public Section(int chapterIndex, int parentId, String name,
                   int pageStart, String contentUrl, String contentHash, int pageEnd,
                   ArrayList<GoodsSummary> pages, int level, int order, String label, int rootId) {
        this.chapterIndex = chapterIndex;
        this.parentId = parentId;
        this.name = name;
        this.pageStart = pageStart;
        this.contentUrl = contentUrl;
        this.contentHash = contentHash;
        this.pageEnd = pageEnd;
        this.pages = pages;
        this.level = level;
        this.order = order;
        this.label = label;
        this.rootId = rootId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Section.class != o.getClass()) return false;

        Section section = (Section) o;

        // Name, label, parentId, rootId, pageStart and contentUrl play no part, so sections
        // differing only there are equal.
        if (chapterIndex != section.chapterIndex) return false;
        if (pageEnd != section.pageEnd) return false;
        if (level != section.level) return false;
        if (order != section.order) return false;
        // A null hash matches only another null hash.
        if (contentHash != null ? !contentHash.equals(section.contentHash) : section.contentHash != null)
            return false;
        // Page lists compare element by element, in order, through ArrayList.equals.
        return pages != null ? pages.equals(section.pages) : section.pages == null;

    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields equals checks with the multiply-by-31 scheme, null fields
        // adding 0, so equal sections hash alike.
        int result = chapterIndex;
        result = 31 * result + (contentHash != null ? contentHash.hashCode() : 0);
        result = 31 * result + pageEnd;
        result = 31 * result + (pages != null ? pages.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + order;
        return result;
    }
}
