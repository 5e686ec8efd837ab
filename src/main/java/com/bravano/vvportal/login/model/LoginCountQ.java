/*
 * Mutable holder for one public int count, set at construction.
 */
package com.bravano.vvportal.login.model;

public class LoginCountQ {

    public int count;

    public LoginCountQ(int count) {
        this.count = count;
    }
}
