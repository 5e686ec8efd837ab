/*
 * Carries one visible flag, set only through the constructor.
 */
package com.bravano.vvportal.reader.model;

public class VisibilityState {
    private boolean visible;

    public VisibilityState(boolean visible) {
        this.visible = visible;
    }
}
