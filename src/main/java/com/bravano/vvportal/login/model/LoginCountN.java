/*
 * Mutable holder for one public int count, set at construction.
 */
package com.bravano.vvportal.login.model;

public class LoginCountN {

    public int count;

    public LoginCountN(int count) {
        this.count = count;
    }
}
