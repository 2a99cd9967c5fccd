/*
 * Handles a click on a sticker category icon. It stores the holder's position as selected, turns
 * stickerPager to that page, and rebinds every tab so the highlight moves.
 */
package photo.editor.core.ui;

import android.view.View;

import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;

/** A tap on a sticker category icon turns the pager to that category. */
public class TabClickListener implements View.OnClickListener {
    public final MainActivity.StickerTabAdapter.TabViewHolder holder;
    public final MainActivity.StickerTabAdapter adapter;

    public TabClickListener(MainActivity.StickerTabAdapter.TabViewHolder holder, MainActivity.StickerTabAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the item view's context to be the MainActivity itself.
        MainActivity activity = (MainActivity) holder.itemView.getContext();
        // The position is read at click time, so it stays right after items move; while the holder
        // is unbound, it is RecyclerView.NO_POSITION.
        adapter.selectedPosition = holder.getBindingAdapterPosition();
        activity.stickerPager.setCurrentItem(adapter.selectedPosition);
        adapter.notifyDataSetChanged();
    }
}
