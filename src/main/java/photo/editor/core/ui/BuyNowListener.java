/*
 * Hides MainActivity's bottom sheet on a click. Unlike WatchVideoListener, it neither hides the
 * purchase icon nor clicks save, so nothing is written.
 */
package photo.editor.core.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** Buy now: closes the premium sheet; the picture stays unsaved. */
public class BuyNowListener implements View.OnClickListener {
    public final MainActivity activity;

    public BuyNowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
