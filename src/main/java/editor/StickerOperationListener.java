/*
 * One listener per sticker view, tied to the editor. onDeleteClick takes that sticker out of
 * overlayMain and clears currentStickerView if it pointed there. onEdit makes the touched sticker
 * the only one in edit by switching the previous one off.
 */
package editor;

import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

import sticker.StickerView;

/**
 * What a sticker's handles do in the editor: the cross removes it from the editing area, a touch
 * makes it the sticker in edit.
 */
public class StickerOperationListener implements StickerView.OperationListener {
    public final ChristmasEditorActivity activity;
    public final StickerView stickerView;

    public StickerOperationListener(ChristmasEditorActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
    }

    @Override
    public void onDeleteClick() {
        activity.overlayMain.removeView(stickerView);
        // Cleared so the editor keeps no reference to a sticker that is no longer in the editing
        // area.
        if (activity.currentStickerView == stickerView) {
            activity.currentStickerView = null;
        }
    }

    @Override
    public void onEdit(StickerView sticker) {
        // Touching the current sticker again skips the switch-off, so it stays in edit.
        if (activity.currentStickerView != null && activity.currentStickerView != sticker) {
            activity.currentStickerView.setInEdit(false);
        }
        activity.currentStickerView = sticker;
        sticker.setInEdit(true);
    }
}
