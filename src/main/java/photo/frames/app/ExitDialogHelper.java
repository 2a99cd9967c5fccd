/*
 * Shows an interstitial ad before continuing with a callback. show() takes the ad held in
 * interstitialAd and clears the field, so the same ad is never shown twice. It continues once the
 * ad is dismissed or fails to show. With no ad held, the callback runs at once, so the caller
 * always gets to continue.
 */
package photo.frames.app;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The interstitial gate: shows the interstitial that AdManager preloaded and goes on with the
 * callback when it closes, or at once when none is loaded.
 */
public class ExitDialogHelper {
    private static ExitDialogHelper instance;
    public InterstitialAd interstitialAd;

    public static ExitDialogHelper getInstance() {
        if (instance == null) {
            instance = new ExitDialogHelper();
        }
        return instance;
    }

    public void show(Activity activity, ExitCallback callback) {
        InterstitialAd ad = interstitialAd;
        // The ad is read into a local first, so the field can be cleared while the listener below
        // still works with that ad.
        if (ad == null) {
            callback.onExit();
            return;
        }
        // An interstitial is shown once.
        interstitialAd = null;
        // Dismissal and failure both end in onExit, so the caller goes on whichever way the ad
        // ends.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onExit();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.onExit();
            }
        });
        ad.show(activity);
    }

    public interface ExitCallback {
        void onExit();
    }
}
