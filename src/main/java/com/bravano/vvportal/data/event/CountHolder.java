/*
 * Wraps a single mutable int, storing the constructor's count argument in the field named index.
 */
package com.bravano.vvportal.data.event;

public class CountHolder {
    public int index;

    public CountHolder(int count) {
        this.index = count;
    }
}
