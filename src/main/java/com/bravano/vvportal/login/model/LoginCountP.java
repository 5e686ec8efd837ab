/*
 * Mutable holder for one public int count, set at construction.
 */
package com.bravano.vvportal.login.model;

public class LoginCountP {

    public int count;

    public LoginCountP(int count) {
        this.count = count;
    }
}
