/*
 * Handles a tap on one overlay grid cell by finding the item under it and passing it to the
 * OverlayFragment's select method for whichever editor hosts the page. The position is read from
 * the holder at tap time, so a recycled cell selects the item it shows now.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.OverlayFragment;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.syneno.christmasphotoframes.R;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

/**
 * Tap on a free effect or overlay cell: the page applies the tapped item, or with the "original"
 * entry takes its layer off the photo.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final OverlayFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickListener(OverlayFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns NO_POSITION while the cell is not bound to a live item, for
        // instance during a data change, and then no item can be picked.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            Toast.makeText(adapter.owner.getContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            return;
        }
        BackgroundModel item = adapter.items.get(position);
        // Both editors get the same call with false, and only the activity type differs, so any
        // other host would fail the cast below.
        if (adapter.owner.requireActivity() instanceof MainActivity) {
            adapter.owner.select((MainActivity) adapter.owner.requireActivity(), item, false);
            return;
        }
        adapter.owner.select((ChristmasEditorActivity) adapter.owner.requireActivity(), item, false);
    }
}
