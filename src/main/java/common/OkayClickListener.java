/*
 * Holds the home activity and the rationale sheet; the click dismisses the sheet and launches the
 * home's permissionLauncher for POST_NOTIFICATIONS.
 */
package common;

import android.Manifest;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syneno.christmasphotoframes.SelectImageActivity;

/** "Okay" on the notification rationale sheet: closes it and asks for POST_NOTIFICATIONS. */
public class OkayClickListener implements View.OnClickListener {
    private final SelectImageActivity activity;
    private final BottomSheetDialog sheet;

    public OkayClickListener(SelectImageActivity activity, BottomSheetDialog sheet, int kind) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
        // The grant or denial comes back to the callback the home registered with
        // permissionLauncher.
        activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }
}
