/*
 * Holds the home activity and the rationale sheet; declining skips the permission request and goes
 * straight to the home's requestConsentInfo.
 */
package common;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syneno.christmasphotoframes.SelectImageActivity;

/** "No" on the notification rationale sheet: closes it and goes on to the consent request. */
public class NoClickListener implements View.OnClickListener {
    private final SelectImageActivity activity;
    private final BottomSheetDialog sheet;

    public NoClickListener(SelectImageActivity activity, BottomSheetDialog sheet, int kind) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed first, so it is gone before the consent step shows anything.
        sheet.dismiss();
        activity.requestConsentInfo();
    }
}
