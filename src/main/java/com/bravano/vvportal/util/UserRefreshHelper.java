package com.bravano.vvportal.util;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.launch.ServiceWorker;

public final class UserRefreshHelper {
    private static final int CODE_USER_INFO = 80;

    private UserRefreshHelper() {
    }

    public static void onUserUpdated() {
        ServiceWorker.sendPersonalSuccess(CODE_USER_INFO, VVPApplication.instance.member);
    }
}
