/*
 * Starts MainActivity with isFromBlend set and selectedImageUri as imageUri, which leads the
 * editor to the blend entry. It runs once the interstitial closes or fails, or at once when no ad
 * is held.
 */
package photo.frames.app;

import android.content.Intent;

import com.solrevel.christmasphotogajrup.SelectImageActivity;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/**
 * After the interstitial gate on the other version's home: opens its editor with the picked image.
 */
public class ResultCallback implements ExitDialogHelper.ExitCallback {
    private final SelectImageActivity activity;

    public ResultCallback(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("isFromBlend", true);
        intent.putExtra("imageUri", activity.selectedImageUri);
        activity.startActivity(intent);
    }
}
