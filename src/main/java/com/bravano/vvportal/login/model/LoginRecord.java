/*
 * Mutable record whose type is set at construction, while title and content stay null until
 * assigned.
 */
package com.bravano.vvportal.login.model;

public class LoginRecord {

    public int type;
    public String title;
    public String content;

    public LoginRecord(int type) {
        this.type = type;
    }
}
