package photo.frames.app;

import android.app.Activity;

import com.syneno.christmasphotoframes.AdManager;

/**
 * The save screen's interstitial preload: the loaded ad waits in ExitDialogHelper for the screen's
 * Back and home buttons, so neither outcome needs anything more here.
 */
public class ActivityListener implements AdManager.LoadListener {
    public final Activity activity;

    public ActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad() {
    }
}
