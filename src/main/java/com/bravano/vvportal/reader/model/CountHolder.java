/*
 * Wraps a single int count given to the constructor, read-only afterwards.
 */
package com.bravano.vvportal.reader.model;

public class CountHolder {
    private int count = 0;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
