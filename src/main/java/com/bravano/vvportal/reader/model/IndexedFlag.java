/*
 * Pairs an index with a selected flag, both set at construction; only the index can be read back.
 */
package com.bravano.vvportal.reader.model;

public class IndexedFlag {
    private int index;
    private boolean selected;

    public IndexedFlag(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }
}
