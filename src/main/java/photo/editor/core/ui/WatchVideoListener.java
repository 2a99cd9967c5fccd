/*
 * Hides the bottom sheet and the purchase icon, then clicks the save button itself. Hiding the
 * icon first lets that save reach the save screen instead of reopening the sheet.
 */
package photo.editor.core.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.R;

/** Watch video on the premium sheet: hides the sheet and the premium icon, then saves. */
public class WatchVideoListener implements View.OnClickListener {
    public final MainActivity activity;

    public WatchVideoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        activity.purchaseIcon.setVisibility(View.GONE);
        activity.findViewById(R.id.ll_save).performClick();
    }
}
