package com.bravano.vvportal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.touchv.app.R;

import com.bravano.vvportal.AccountStandIn;
import com.bravano.vvportal.ServerTest;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** J32: a pushed text message becomes a notification with its title and content, a second one is summed up; opening or dismissing the notification starts the count again. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends ServerTest {

    // the notification once it counts the number of messages and shows the text
    private static Notification awaitNotification(ShadowNotificationManager manager, int number, String text) throws InterruptedException {
        Notification[] n = new Notification[1];
        return AccountStandIn.await(() -> (n[0] = manager.getNotification(R.id.push_notification_id)) != null && n[0].number == number
                && text.contentEquals(n[0].extras.getCharSequence(Notification.EXTRA_TEXT))) ? n[0] : null;
    }

    private static void push(Context context, String json) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, json);
        context.sendBroadcast(intent);
    }

    @Test
    public void openedOrDismissedNotificationStartsTheCountAgain() throws Exception {
        VVPApplication app = VVPApplication.instance;
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        push(app, "{\"title\":\"New course\",\"content\":\"Unit 2 is out\"}");
        Notification first = awaitNotification(manager, 1, "Unit 2 is out");
        assertNotNull(first);
        assertEquals("New course", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Unit 2 is out", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        push(app, "{\"title\":\"Class notice\",\"content\":\"Meet at 9\"}");
        Notification second = awaitNotification(manager, 2, "Class notice");
        assertNotNull(second);
        assertEquals(app.getString(R.string.sts_20011, 2), second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Class notice", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, manager.size());

        // a tap starts the launcher from the notification: the next message is counted alone
        Intent launch = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(BookStoreActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(BookStoreActivity.class, launch).setup();
        push(app, "{\"title\":\"Homework\",\"content\":\"Page 12\"}");
        Notification third = awaitNotification(manager, 1, "Page 12");
        assertNotNull(third);
        assertEquals("Homework", third.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // so does dismissing it
        third.deleteIntent.send();
        push(app, "{\"title\":\"Holiday\",\"content\":\"No class on Monday\"}");
        Notification fourth = awaitNotification(manager, 1, "No class on Monday");
        assertNotNull(fourth);
        assertEquals("Holiday", fourth.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
