/*
 * Wraps one final int index, set once by the constructor.
 */
package com.bravano.vvportal.data.event;

public class IndexHolder {
    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
