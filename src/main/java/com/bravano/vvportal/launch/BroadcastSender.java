/*
 * Sends bare action broadcasts, with no extras, through BroadcastHelper. It either sends at once
 * on the calling thread or hands an ActionTask or ActionJob to the shared application executor.
 */
package com.bravano.vvportal.launch;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.util2.BroadcastHelper;

public class BroadcastSender {

    /**
     * deliverAction and dispatchAction build identical Intents that carry only the action;
     * sendAction uses the first and relayAction the second.
     */
    private static void deliverAction(String action) {
        Intent m = new Intent(action);
        BroadcastHelper.sendBroadcast(m);
    }

    private static void dispatchAction(String action) {
        Intent m = new Intent(action);
        BroadcastHelper.sendBroadcast(m);
    }

    static void sendAction(final String action) {
        deliverAction(action);
    }

    public static void submitTask(String action, int count) {
        VVPApplication.instance.executor.execute(new ActionTask(action, count));
    }

    static void relayAction(String action) {
        dispatchAction(action);
    }

    public static void queueAction(String action) {
        VVPApplication.instance.executor.execute(new ActionJob(action));
    }


}
