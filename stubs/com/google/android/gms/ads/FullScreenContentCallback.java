/*
 * Lacks the library's shown, impression and click callbacks.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback (an ad service). */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
