package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' MobileAds (an ad service): there is no ad service to start. */
public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
