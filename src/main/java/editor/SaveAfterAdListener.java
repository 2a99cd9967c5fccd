/*
 * An ExitDialogHelper.ExitCallback whose onExit starts SaveActivity from the activity it was built
 * with; the activity itself is not finished here.
 */
package editor;

import android.app.Activity;
import android.content.Intent;

import com.solrevel.christmasphotogajrup.SaveActivity;

import photo.frames.app.ExitDialogHelper;

/**
 * Runs once the interstitial after a save is over (or none was shown): opens the save screen.
 */
public class SaveAfterAdListener implements ExitDialogHelper.ExitCallback {
    public final Activity activity;

    public SaveAfterAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        activity.startActivity(new Intent(activity, SaveActivity.class));
    }
}
