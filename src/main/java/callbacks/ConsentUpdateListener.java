/*
 * Starts the Mobile Ads SDK for the home screen only after the consent information request
 * succeeds; when the request fails, this listener is not called.
 */
package callbacks;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.syneno.christmasphotoframes.SelectImageActivity;

/** Consent information is up to date: the ads SDK may start. */
public class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    private final SelectImageActivity activity;

    public ConsentUpdateListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        MobileAds.initialize(activity);
    }
}
