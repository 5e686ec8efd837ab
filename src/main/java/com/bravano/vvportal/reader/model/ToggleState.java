/*
 * Wraps a single active flag, fixed when the instance is constructed.
 */
package com.bravano.vvportal.reader.model;

public class ToggleState {
    private boolean active = false;

    public ToggleState(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
