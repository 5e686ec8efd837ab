package com.bravano.vvportal.login.model;

import com.bravano.vvportal.model.Member;

/**
 * Data carrier wrapping a single {@link Member} entity.
 */
public class LoginDataHolderR {

    public Member data;

    public LoginDataHolderR(Member data) {
        this.data = data;
    }
}
