/*
 * Hides MainActivity's bottom sheet on a click by moving it to STATE_HIDDEN. Nothing else in the
 * editor changes, as with BackgroundDismissListener.
 */
package photo.editor.core.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** The premium sheet's close icon: hides the sheet. */
public class CloseDialogListener implements View.OnClickListener {
    public final MainActivity activity;

    public CloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
