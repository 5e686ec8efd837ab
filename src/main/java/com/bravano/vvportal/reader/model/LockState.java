/*
 * Wraps one locked flag, fixed when the instance is constructed.
 */
package com.bravano.vvportal.reader.model;

public class LockState {
    private boolean locked = false;

    public LockState(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
