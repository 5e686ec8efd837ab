/*
 * Mutable holder for one public int index, set at construction.
 */
package com.bravano.vvportal.login.model;

public class LoginIndexHolder {

    public int index;

    public LoginIndexHolder(int index) {
        this.index = index;
    }
}
