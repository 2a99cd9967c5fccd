/*
 * Keeps one process-wide AdManager that loads a Google interstitial and stores it on the
 * ExitDialogHelper singleton, where the exit dialog reads it. loadInterstitial either reports an
 * ad already held or starts a load, and it calls the listener once with the result.
 */
package com.syneno.christmasphotoframes;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.frames.app.ExitDialogHelper;

/**
 * The interstitial preloader: loads the ad that ExitDialogHelper shows and tells the listener
 * whether one is ready.
 */
public class AdManager {
    private static AdManager instance;

    /**
     * Created on first call; all callers share the one instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** A loaded ad is kept unless reload asks for a new one. */
    public void loadInterstitial(LoadListener listener, boolean reload) {
        ExitDialogHelper gate = ExitDialogHelper.getInstance();
        // An ad already held is reported at once, with no network request.
        if (gate.interstitialAd != null && !reload) {
            listener.onAdLoaded();
            return;
        }
        ChristmasEditorFrameApplication app = ChristmasEditorFrameApplication.instance;
        // The load uses the application context and the unit id from resources, so the request
        // holds no activity.
        InterstitialAd.load(app, app.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad is stored before the listener runs, so the listener can rely on
                        // it being present.
                        gate.interstitialAd = ad;
                        listener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load leaves any earlier ad in place, for example when reload
                        // was asked for while an ad was already held.
                        listener.onAdFailedToLoad();
                    }
                });
    }

    public interface LoadListener {
        void onAdLoaded();

        void onAdFailedToLoad();
    }
}
