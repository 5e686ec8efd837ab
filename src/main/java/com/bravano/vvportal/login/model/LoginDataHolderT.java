package com.bravano.vvportal.login.model;

import com.bravano.vvportal.model.Member;

/**
 * Data carrier wrapping a single {@link Member} entity.
 */
public class LoginDataHolderT {

    public Member data;

    public LoginDataHolderT(Member data) {
        this.data = data;
    }
}
