package com.bravano.vvportal.login.model;

/**
 * Holder that groups an int value with a boolean flag.
 */
public class LoginFlagHolder {

    public int count;
    public boolean enabled;

    public LoginFlagHolder(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }
}
