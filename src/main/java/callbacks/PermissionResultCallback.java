/*
 * Continues the home screen's start-up after the notification permission prompt by asking for
 * consent information, so the consent step follows the prompt closing.
 */
package callbacks;

import androidx.activity.result.ActivityResultCallback;

import com.syneno.christmasphotoframes.SelectImageActivity;

/** The POST_NOTIFICATIONS answer: granted or not, the home goes on to the consent request. */
public class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    private final SelectImageActivity activity;

    public PermissionResultCallback(SelectImageActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        activity.requestConsentInfo();
    }
}
