package com.bravano.vvportal.login.model;

public class LoginUpdateEvent {
    public int code;

    public LoginUpdateEvent(int code) {
        this.code = code;
    }
}
