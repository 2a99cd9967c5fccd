/*
 * Registered with the home's activity result API. On RESULT_OK it starts ChristmasEditorActivity
 * with no extras, so the editor has to take the picture from the stored "CreatedPic" rather than
 * from the intent. Any other result, such as backing out of the crop screen, leaves the home as it
 * is.
 */
package launchers;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.syneno.christmasphotoframes.SelectImageActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * The crop screen's answer on the home: a finished crop (only the landscape, portrait and exposure
 * picks start one) opens the editor, which reads the crop from "CreatedPic". It holds even when the
 * home was recreated meanwhile, which resets its selectedSource.
 */
public class CropResultCallback implements ActivityResultCallback<ActivityResult> {
    private final SelectImageActivity activity;

    public CropResultCallback(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Only the activity reference is used, so no other state of the home matters here.
            activity.startActivity(new Intent(activity, ChristmasEditorActivity.class));
        }
    }
}
