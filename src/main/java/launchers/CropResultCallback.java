package launchers;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.syneno.christmasphotoframes.SelectImageActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * The crop screen's answer on the home: a finished crop of a landscape, portrait or exposure pick
 * opens the editor, which reads the crop from "CreatedPic".
 */
public class CropResultCallback implements ActivityResultCallback<ActivityResult> {
    private final SelectImageActivity activity;

    public CropResultCallback(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        int source = activity.selectedSource;
        if (result.getResultCode() == Activity.RESULT_OK && source >= 1 && source <= 3) {
            activity.startActivity(new Intent(activity, ChristmasEditorActivity.class));
        }
    }
}
