/*
 * Serializable display settings made of a type code, an enabled flag and flags, with helpers that
 * test a type code against 1, 2 or 3.
 */
package com.bravano.vvportal.microlib.bean;

import java.io.Serializable;

public class ViewStyle implements Serializable {
    public int type;
    public int enabled;
    public int flags;

    public ViewStyle(int type, int enabled, int flags) {
        this.type = type;
        this.enabled = enabled;
        this.flags = flags;
    }

    public boolean isTypeTwo() {
        return isTypeTwo(type);
    }

    public static boolean isTypeTwo(int type) {
        return type == 2;
    }

    public static boolean isTypeThree(int type) {
        return type == 3;
    }

    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    /**
     * Only the value 1 counts as enabled; 0 or any other value reads as disabled.
     */
    public boolean isEnabled() {
        return enabled == 1;
    }
}
