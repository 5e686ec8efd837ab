/*
 * Mutable holder for one public boolean flag, set at construction.
 */
package com.bravano.vvportal.login.model;

public class LoginFlagV {

    public boolean enabled;

    public LoginFlagV(boolean enabled) {
        this.enabled = enabled;
    }
}
