/*
 * Connects one StickerView to MainActivity. A delete click removes that view from canvasLayout and
 * clears activePieceView only if it pointed at this view, so a different active sticker is left
 * alone. An edit makes the touched sticker the active piece.
 */
package photo.editor.core.ui;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

import sticker.StickerView;

/**
 * What a sticker's handles do in the solrevel editor: the cross removes it from the canvas, a
 * touch makes it the piece in edit.
 */
public class PieceOperationListener implements StickerView.OperationListener {
    public final MainActivity activity;
    public final StickerView pieceView;

    public PieceOperationListener(MainActivity activity, StickerView pieceView) {
        this.activity = activity;
        this.pieceView = pieceView;
    }

    @Override
    public void onDeleteClick() {
        activity.canvasLayout.removeView(pieceView);
        if (activity.activePieceView == pieceView) {
            activity.activePieceView = null;
        }
    }

    @Override
    public void onEdit(StickerView sticker) {
        // Switching edit mode off on the previous active sticker keeps at most one sticker showing
        // its frame and handles; re-touching the same sticker leaves it in edit.
        if (activity.activePieceView != null && activity.activePieceView != sticker) {
            activity.activePieceView.setInEdit(false);
        }
        activity.activePieceView = sticker;
        sticker.setInEdit(true);
    }
}
