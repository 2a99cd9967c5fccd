package com.solrevel.christmasphotogajrup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import b.i.b.k_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.syneno.christmasphotoframes.R;

import d.c.d.d0.d0;
import d.c.d.d0.e0;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void h(String token) {
    }

    @Override
    public void f(e0 remoteMessage) {
        // b is built from a and stored on the message only when it is still null and d0.l(a)
        // returns true, so later reads reuse it.
        if (remoteMessage.b == null && d0.l(remoteMessage.a)) {
            remoteMessage.b = new e0.b_2(new d0(remoteMessage.a), null);
        }
        e0.b_2 notification = remoteMessage.b;
        String notificationData = notification.a;

        Intent intent = new Intent(this, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and notify id 0 are fixed, so each new message replaces the previous
        // notification, and FLAG_ONE_SHOT lets its intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // "1" is the channel id; on Android 8 and later the notification appears only if a channel
        // with that id exists.
        k_2 notificationBuilder = new k_2(this, "1");
        notificationBuilder.s.icon = R.drawable.ic_stat_onesignal_default;
        notificationBuilder.e(getResources().getString(R.string.app_name));
        notificationBuilder.d(notificationData);
        notificationBuilder.c(true);
        notificationBuilder.g(defaultSoundUri);
        notificationBuilder.g = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.a());
    }
}
