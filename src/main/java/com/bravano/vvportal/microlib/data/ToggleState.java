/*
 * Pairs a public active flag with a private rank fixed by the constructor.
 */
package com.bravano.vvportal.microlib.data;

public class ToggleState {
    public boolean active;
    private int rank;

    public ToggleState(boolean active, int rank) {
        this.active = active;
        this.rank = rank;
    }
}
