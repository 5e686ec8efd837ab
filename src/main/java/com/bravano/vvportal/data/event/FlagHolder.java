/*
 * Wraps a single mutable boolean in the public field enabled.
 */
package com.bravano.vvportal.data.event;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean value) {
        this.enabled = value;
    }
}
