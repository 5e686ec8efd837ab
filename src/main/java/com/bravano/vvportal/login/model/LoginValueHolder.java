/*
 * Holds one Object reference that cannot be reassigned, though the object it refers to can still
 * change.
 */
package com.bravano.vvportal.login.model;

/**
 * Final object reference holder.
 */
public class LoginValueHolder {

    public final Object value;

    public LoginValueHolder(Object value) {
        this.value = value;
    }
}
