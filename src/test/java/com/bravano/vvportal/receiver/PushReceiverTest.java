package com.bravano.vvportal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** J32: a pushed text message becomes a notification with its title and content; a second one is summed up. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static Notification awaitNotification(ShadowNotificationManager manager, int number) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = manager.getNotification(R.id.push_notification_id);
            if (n != null && n.number == number) return n;
            Thread.sleep(50);
        }
        return null;
    }

    private static void push(Context context, String json) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json);
        context.sendBroadcast(intent);
    }

    @Test
    public void textMessagesBecomeNotifications() throws Exception {
        VVPApplication app = VVPApplication.instance;
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        push(app, "{\"title\":\"New course\",\"content\":\"Unit 2 is out\"}");
        Notification first = awaitNotification(manager, 1);
        assertNotNull(first);
        assertEquals("New course", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Unit 2 is out", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        push(app, "{\"title\":\"Class notice\",\"content\":\"Meet at 9\"}");
        Notification second = awaitNotification(manager, 2);
        assertNotNull(second);
        assertEquals(app.getString(R.string.sts_20011, 2), second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Class notice", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, manager.size());
    }
}
