/*
 * Implements AdManager.LoadListener by logging the outcome under the tag "AdManager".
 */
package com.syneno.christmasphotoframes;

import android.app.Activity;
import android.util.Log;

/** A home screen's interstitial preload (both versions' homes): logs whether an interstitial is ready. */
public class AdLoadListener implements AdManager.LoadListener {

    public AdLoadListener(Activity activity) {
    }

    @Override
    public void onAdLoaded() {
        Log.i("AdManager", "Interstitial ready");
    }

    @Override
    public void onAdFailedToLoad() {
        Log.w("AdManager", "No interstitial loaded");
    }
}
