package app.adapters;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.OverlayFragment;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.syneno.christmasphotoframes.R;

/**
 * Tap on a free effect or overlay cell: applies the tapped item, or with the "original" entry
 * removes the page's layer from the photo.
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
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            Toast.makeText(adapter.owner.getContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
            return;
        }
        BackgroundModel item = adapter.items.get(position);
        if ("original".equals(item.getUrl())) {
            adapter.owner.removeItem();
        } else {
            adapter.owner.applyItem(item, false);
        }
    }
}
