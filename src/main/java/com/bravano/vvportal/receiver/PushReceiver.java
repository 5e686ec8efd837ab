/*
 * Receives Tencent XG push callbacks and acts on only one of them. The content string of a
 * pass-through text message goes to PushNotifier to be shown as a notification built from JSON.
 * Registration, unregistration, tag, click and shown results arrive through their callbacks and
 * are ignored.
 */
package com.bravano.vvportal.receiver;

import android.content.Context;

import com.bravano.vvportal.util.PushNotifier;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PushReceiver extends XGPushBaseReceiver {
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // The content string is neither parsed nor null-checked here; it goes straight to
        // showJsonNotification.
        PushNotifier.showJsonNotification(xgPushTextMessage.getContent());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }
}
