/*
 * Mutable boolean wrapper that can be passed around as one object.
 */
package com.bravano.vvportal.multimedia.event;

public class BooleanFlag {

    public boolean flag;

    public BooleanFlag() {
    }

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
