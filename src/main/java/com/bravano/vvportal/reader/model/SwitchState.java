/*
 * Wraps a single on/off flag set at construction.
 */
package com.bravano.vvportal.reader.model;

public class SwitchState {
    private boolean on = false;

    public SwitchState(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
