package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase Messaging's RemoteMessage (not served): a message built from its data
 * bundle; its "gcm.notification.title" entry makes its notification.
 */
public class RemoteMessage {
    private final Bundle bundle;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        if (notification == null && bundle.containsKey("gcm.notification.title")) {
            notification = new Notification(bundle.getString("gcm.notification.title"));
        }
        return notification;
    }

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
