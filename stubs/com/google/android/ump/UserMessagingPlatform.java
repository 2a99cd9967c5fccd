package com.google.android.ump;

import android.content.Context;

/** Stand-in for Google's UMP consent SDK (a consent service): no consent form is ever required. */
public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }
}
