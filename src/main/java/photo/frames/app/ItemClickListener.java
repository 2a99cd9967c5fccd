/*
 * Opens MainActivity for a tapped frame tile. The intent is marked isFromFrame, and the frame's
 * stored path is passed as imageUri. The frame is looked up in frames at the holder's position at
 * click time, so the tile's context must be the SelectFrameActivity.
 */
package photo.frames.app;

import android.content.Intent;
import android.view.View;

import com.solrevel.christmasphotogajrup.SelectFrameActivity;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** A tap on a frame tile opens the editor with that frame. */
public final class ItemClickListener implements View.OnClickListener {
    public final SelectFrameActivity.FrameAdapter.FrameViewHolder holder;

    public ItemClickListener(SelectFrameActivity.FrameAdapter.FrameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        SelectFrameActivity activity = (SelectFrameActivity) view.getContext();
        activity.startActivity(new Intent(activity, MainActivity.class)
                .putExtra("isFromFrame", true)
                .putExtra("imageUri", activity.frames.get(holder.getBindingAdapterPosition()).path));
    }
}
