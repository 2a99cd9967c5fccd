package editor;

import android.content.Intent;

import com.solrevel.christmasphotogajrup.SaveActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

import photo.frames.app.ExitDialogHelper;

/**
 * Runs once the interstitial after a save is over (or none was shown): opens the save screen.
 */
public class SaveAfterAdListener implements ExitDialogHelper.ExitCallback {
    public final ChristmasEditorActivity activity;

    public SaveAfterAdListener(ChristmasEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        activity.startActivity(new Intent(activity, SaveActivity.class));
    }
}
