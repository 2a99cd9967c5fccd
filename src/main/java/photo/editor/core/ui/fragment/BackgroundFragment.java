/*
 * Provides an OverlayFragment page whose item taps go to the overlay layer of whichever editor
 * hosts it. Each select overload treats an item whose url is "original" as a clear. A clear drops
 * the overlay while keeping the seek bar's progress and the mode, resets the premium flag, and
 * refreshes the purchase icon. Any other item goes to the host's apply method, together with the
 * page's category name and position.
 */
package photo.editor.core.ui.fragment;

import app.fragments.OverlayFragment;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * A page of the overlay pager of either editor: the effect page over the Overlay node, whose taps
 * go to the overlay layer.
 */
public class BackgroundFragment extends OverlayFragment {

    public BackgroundFragment() {
        // Names the Overlay branch of the data tree; the test data keeps the overlay categories
        // and items there.
        node = "ChristmasPhotoEditor/Overlay";
    }

    @Override
    public void select(ChristmasEditorActivity host, BackgroundModel item, boolean premium) {
        // The check is done with "original".equals, so an item with a null url takes the apply
        // branch.
        if ("original".equals(item.getUrl())) {
            host.overlyIsPremium = false;
            // The overlay is removed only when the view exists; the premium flag and the icon are
            // updated either way.
            if (host.photoEditView != null) {
                host.photoEditView.setOverlay(null, host.overlaySeekBar.getProgress(), host.overlyEffectMode);
            }
            host.updatePurchaseIcon();
        } else {
            host.applyOverlay(item, premium, categoryName, pagePosition);
        }
    }

    @Override
    public void select(MainActivity host, BackgroundModel item, boolean premium) {
        if ("original".equals(item.getUrl())) {
            host.overlaySelected = false;
            host.editorView.setOverlay(null, host.overlaySeek.getProgress(), host.overlayMode);
            host.updatePurchaseIcon();
        } else {
            host.onOverlaySelected(item, premium, categoryName, pagePosition);
        }
    }
}
