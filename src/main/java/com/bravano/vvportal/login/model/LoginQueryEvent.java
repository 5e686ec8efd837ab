package com.bravano.vvportal.login.model;

public class LoginQueryEvent {
    public int code;

    public LoginQueryEvent(int code) {
        this.code = code;
    }
}
