/*
 * Shows a system notification for a push message given as JSON with title and content fields.
 * Parsing runs on the application executor, then showNotification passes the message to the
 * application, builds a notification that opens the app's launch intent, and posts it under one
 * fixed id. When the application's push lists hold more than one entry, the notification becomes
 * an inbox summary of every stored title, and the badge count follows the size of pushTitles.
 */
package com.bravano.vvportal.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.palette.graphics.Palette;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PushNotifier {

    public static void showJsonNotification(String json){
        // Missing keys give empty strings through optString; bad JSON or any failure while
        // building is only printed, so no notification appears.
        VVPApplication.instance.executor.execute(() -> {
            try{
                JSONObject object = new JSONObject(json);
                PushNotifier.showNotification(object.optString("title"),object.optString("content"));
            }
            catch(Exception e){
                e.printStackTrace();
            }
        });
    }

    private static void showNotification(String title, String content) {
        // The message reaches the application before pushTitles and pushContents are read below,
        // so the count and inbox lines see whatever that call changed.
        VVPApplication.instance.addPushMessage(title,content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(VVPApplication.instance);

        Intent launchIntent = new Intent();
        VVPApplication.instance.setupLaunchIntent(launchIntent);
        launchIntent.putExtra("START_FROM_NOTIFICATION", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras each time.
        PendingIntent activity = PendingIntent.getActivity(VVPApplication.instance, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(VVPApplication.instance, 0,
                new Intent("com.bravano.vvportal.notification.del").setPackage(VVPApplication.instance.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.InboxStyle inboxStyle = null;
        ArrayList<String> titles = VVPApplication.instance.pushTitles;
        ArrayList<String> contents = VVPApplication.instance.pushContents;
        // Several pending messages: summary as title, latest title as text, every title as an inbox line
        if(titles != null && titles.size() > 1 && contents != null && contents.size() > 1) {
            // Example: with three stored titles, the text becomes this push's title, the heading
            // becomes the string resource formatted with 3, and the expanded view lists all three
            // titles.
            int count = titles.size();
            content = title;
            title = VVPApplication.instance.getString(R.string.sts_20011, new Object[]{Integer.valueOf(count)});
            inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);
            int i;
            for(i =0; i < count; ++i) {
                inboxStyle.addLine(titles.get(i));
            }
        }

        if(inboxStyle != null) {
            builder.setStyle(inboxStyle);
        }

        // From API 21 the system draws small icons as a single-colour mask, so a separate
        // notification icon is used there.
        if(Build.VERSION.SDK_INT < 21) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(VVPApplication.instance.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(largeIcon);

        // The accent colour comes from the launcher icon: vibrant swatch first, muted as fallback,
        // and no colour is set when neither exists.
        Palette palette = Palette.from(largeIcon).generate();
        Palette.Swatch fallbackSwatch = palette.getMutedSwatch();
        Palette.Swatch preferredSwatch = palette.getVibrantSwatch();
        if(preferredSwatch != null) {
            builder.setColor(preferredSwatch.getRgb());
        }
        else if(fallbackSwatch != null) {
            builder.setColor(fallbackSwatch.getRgb());
        }

        // The full-screen intent is added only when the application reports it is not in the
        // foreground.
        if(!VVPApplication.isInForeground()) {
            builder.setFullScreenIntent(activity, true);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(activity);
        builder.setDeleteIntent(deleteIntent);
        // All bits set equals Notification.DEFAULT_ALL, enabling default sound, vibration and
        // lights.
        builder.setDefaults(0xFFFFFFFF);

        NotificationManager notificationManager =(NotificationManager)VVPApplication.instance.getSystemService("notification");
        if(notificationManager == null) {
            return;
        }

        Notification notification = builder.build();
        VVPApplication.applyBadgeCount(VVPApplication.instance.pushTitles.size(),notification);
        // A fixed id means each new push replaces the previous notification instead of adding
        // another.
        notificationManager.notify(R.id.push_notification_id, notification);
    }
}
