/*
 * Tied to a frame tile's view holder. A click reads the holder's current binding position, stores
 * that frame's path as the activity's selectedFrame, and starts the editor with isFromFrame true
 * and the path as frameUri.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.syneno.christmasphotoframes.SelectFrameActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/** A tap on a frame tile (kind 0) opens the editor with that frame. */
public final class ItemClickHandler implements View.OnClickListener {
    public final SelectFrameActivity.FrameAdapter.FrameViewHolder holder;

    public ItemClickHandler(SelectFrameActivity.FrameAdapter.FrameViewHolder holder, int kind) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The view's context is cast to SelectFrameActivity, so the tile must be inflated with
        // that activity as its context.
        SelectFrameActivity activity = (SelectFrameActivity) view.getContext();
        // The position is read at click time, so the frame matches the tile's current place in the
        // list.
        activity.selectedFrame = activity.frames.get(holder.getBindingAdapterPosition()).path;
        activity.startActivity(new Intent(activity, ChristmasEditorActivity.class)
                .putExtra("isFromFrame", true)
                .putExtra("frameUri", activity.selectedFrame));
    }
}
