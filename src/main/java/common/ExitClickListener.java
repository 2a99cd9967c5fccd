/*
 * Holds the home activity and its exit sheet. A click dismisses the sheet, then lets
 * ExitDialogHelper decide what is shown before its ExitCallback runs.
 */
package common;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syneno.christmasphotoframes.SelectImageActivity;

import photo.frames.app.ExitDialogHelper;

/** The exit sheet's Exit button: closes the sheet, shows a preloaded interstitial if any, then closes the app. */
public class ExitClickListener implements View.OnClickListener {
    private final SelectImageActivity activity;
    private final BottomSheetDialog sheet;

    public ExitClickListener(SelectImageActivity activity, BottomSheetDialog sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
        ExitDialogHelper.getInstance().show(activity, new ExitDialogHelper.ExitCallback() {
            @Override
            public void onExit() {
                // finishAffinity closes the home and every activity below it in the task that
                // shares its affinity, not just this screen.
                activity.finishAffinity();
            }
        });
    }
}
