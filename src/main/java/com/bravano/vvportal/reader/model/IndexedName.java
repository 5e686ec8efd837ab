/*
 * Pairs an int index with a name, both fixed at construction and read back through getters.
 */
package com.bravano.vvportal.reader.model;

public class IndexedName {
    private int index;
    private String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
