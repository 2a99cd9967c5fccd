package app.fragments;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * A page of the overlay pager: the effect page's list and cells for one Overlay category, whose
 * taps put an overlay on the photo (applyOverlay) or, with "none", take it off.
 */
public class BackgroundFragment extends OverlayFragment {

    public BackgroundFragment() {
        node = "Overlay";
    }

    @Override
    public void applyItem(BackgroundModel item, boolean isPremium) {
        ((ChristmasEditorActivity) requireActivity()).applyOverlay(item, isPremium, categoryName, pagePosition);
    }

    @Override
    public void removeItem() {
        ChristmasEditorActivity activity = (ChristmasEditorActivity) requireActivity();
        activity.overlyIsPremium = false;
        if (activity.photoEditView != null) {
            activity.photoEditView.setOverlay(null, activity.overlaySeekBar.getProgress(), activity.overlyEffectMode);
        }
        activity.updatePurchaseIcon();
    }
}
