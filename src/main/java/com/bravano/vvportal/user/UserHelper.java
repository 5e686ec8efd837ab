package com.bravano.vvportal.user;

import com.bravano.vvportal.VVPApplication;

public class UserHelper {

    public static boolean isLoggedIn() {
        return VVPApplication.instance != null && VVPApplication.instance.member != null && !VVPApplication.instance.member.isTypeTwo();
    }
}
