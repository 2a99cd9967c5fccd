/*
 * Hides MainActivity's bottom sheet by setting its behaviour to STATE_HIDDEN. It does exactly what
 * CloseDialogListener and BuyNowListener do; only the view it is attached to differs.
 */
package photo.editor.core.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** A tap on the premium sheet's background: hides the sheet. */
public class BackgroundDismissListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackgroundDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
