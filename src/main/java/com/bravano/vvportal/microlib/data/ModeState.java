/*
 * Pairs an active flag and a private mode value with a MicroLibDetail that stays null until
 * assigned.
 */
package com.bravano.vvportal.microlib.data;

public class ModeState {
    public boolean active;
    private int mode;
    public com.bravano.vvportal.microlib.bean.MicroLibDetail detail;

    public ModeState(boolean active, int mode) {
        this.active = active;
        this.mode = mode;
    }
}
