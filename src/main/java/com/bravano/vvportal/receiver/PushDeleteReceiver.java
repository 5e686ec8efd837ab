package com.bravano.vvportal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;

// The push notification's delete action (util/PushNotifier): a dismissed notification's messages are not counted again.
public class PushDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VVPApplication.instance.clearPushMessages();
    }
}
