package com.bravano.vvportal.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.j;

import b.p.a.d_2;

import cn.touchv.app.R;

import com.bravano.vvportal.VVPApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PushNotifier {

    public static void showJsonNotification(String json){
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
        VVPApplication.instance.addPushMessage(title,content);

        j.c_2 builder = new j.c_2(VVPApplication.instance);

        Intent launchIntent = new Intent();
        VVPApplication.instance.setupLaunchIntent(launchIntent);
        launchIntent.putExtra("START_FROM_NOTIFICATION", true);
        PendingIntent activity = PendingIntent.getActivity(VVPApplication.instance, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(VVPApplication.instance, 0,
                new Intent("com.bravano.vvportal.notification.del"), PendingIntent.FLAG_UPDATE_CURRENT);
        j.d_2 inboxStyle = null;
        ArrayList<String> titles = VVPApplication.instance.pushTitles;
        ArrayList<String> contents = VVPApplication.instance.pushContents;
        // Several pending messages: summary as title, latest title as text, every title as an inbox line
        if(titles != null && titles.size() > 1 && contents != null && contents.size() > 1) {
            int count = titles.size();
            content = title;
            title = VVPApplication.instance.getString(R.string.sts_20011, new Object[]{Integer.valueOf(count)});
            inboxStyle = new j.d_2();
            inboxStyle.b(title);
            int i;
            for(i =0; i < count; ++i) {
                inboxStyle.a(titles.get(i));
            }
        }

        if(inboxStyle != null) {
            builder.a(inboxStyle);
        }

        if(Build.VERSION.SDK_INT < 21) {
            builder.c(R.mipmap.ic_launcher);
        }
        else {
            builder.c(R.mipmap.ic_notification);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(VVPApplication.instance.getResources(), R.mipmap.ic_launcher);
        builder.a(largeIcon);

        d_2 palette = d_2.a(largeIcon).a();
        d_2.c_2 fallbackSwatch = palette.b();
        d_2.c_2 preferredSwatch = palette.c();
        if(preferredSwatch != null) {
            builder.a(preferredSwatch.d());
        }
        else if(fallbackSwatch != null) {
            builder.a(fallbackSwatch.d());
        }

        if(!VVPApplication.isInForeground()) {
            builder.a(activity, true);
        }

        builder.c(title);
        builder.b(content);
        builder.a(System.currentTimeMillis());
        builder.a(true);
        builder.a(activity);
        builder.b(deleteIntent);
        builder.b(0xFFFFFFFF);

        NotificationManager notificationManager =(NotificationManager)VVPApplication.instance.getSystemService("notification");
        if(notificationManager == null) {
            return;
        }

        Notification notification = builder.a();
        VVPApplication.applyBadgeCount(VVPApplication.instance.pushTitles.size(),notification);
        notificationManager.notify(R.id.push_notification_id, notification);
    }
}
