/*
 * Mutable state holding an enabled flag, a private level set by the constructor, a count starting
 * at zero and a ChannelGroup target left null.
 */
package com.bravano.vvportal.microlib.data;

public class ProgressState {
    public com.bravano.vvportal.microlib.bean.ChannelGroup target;
    public boolean enabled;
    private int level;
    public int count;

    public ProgressState(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }
}
