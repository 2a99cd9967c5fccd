package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's FirebaseMessagingService (not served): a Service whose
 * message and token callbacks the app overrides.
 */
public class FirebaseMessagingService extends Service {

    /**
     * No onStartCommand dispatch here, so the message and token callbacks are never invoked.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each message; the library's own body does nothing. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the registration token changes; the library's own body does nothing. */
    public void onNewToken(String token) {
    }
}
