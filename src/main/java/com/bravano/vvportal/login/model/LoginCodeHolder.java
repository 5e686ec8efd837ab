package com.bravano.vvportal.login.model;

/**
 * Holder that wraps a single integer code.
 */
public class LoginCodeHolder {

    public int code;

    public LoginCodeHolder(int code) {
        this.code = code;
    }
}
