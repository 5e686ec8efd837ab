/*
 * Reports the result of a MoreDataTask as a local broadcast. The broadcast action is a fixed
 * prefix followed by the caller's action string, so each caller can listen for its own suffix; for
 * example, action "X" gives "more_successX".
 */
package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.io.Serializable;

public class MoreBroadcaster {

    private static void sendFailBroadcast(int code, String action) {
        Intent m = new Intent("more_fail" + action);
        m.putExtra("KEY_WORKER_ERROR_CODE", code);
        BroadcastHelper.sendBroadcast(m);
    }

    static void broadcastFail(int code, String action) {
        sendFailBroadcast(code, action);
    }

    /**
     * d is cast to Serializable before it is put in the extra, so a non-null value that is not
     * Serializable throws ClassCastException.
     */
    static void sendSuccessBroadcast(Object d, String action) {
        Intent m = new Intent("more_success" + action);
        m.putExtra("KEY_WORKER_DATA", (Serializable) d);
        BroadcastHelper.sendBroadcast(m);
    }

    public static void startMoreTask(String action, String request) {
        VVPApplication.instance.executor.execute(new MoreDataTask(request, action));
    }



}
