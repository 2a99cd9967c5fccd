/*
 * Turns each incoming push message into a local notification that opens the splash screen.
 * onMessageReceived uses the message's notification title as the body text and the app name as the
 * title. It posts the result on channel "1", creating that channel first on Android 8.0 and later.
 */
package com.solrevel.christmasphotogajrup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syneno.christmasphotoframes.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * New registration tokens are ignored; nothing is stored or sent.
     */
    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification part is read once from the message and kept on it, so later reads
        // reuse it.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String notificationData = notification.getTitle();

        Intent intent = new Intent(this, Splash.class);
        // If the splash screen is already in the task, the activities above it are cleared instead
        // of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for pending intents from Android 12 on, and FLAG_ONE_SHOT
        // lets the tap be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1");
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText(notificationData);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("1", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 means each new message replaces any notification still showing from the
        // previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
