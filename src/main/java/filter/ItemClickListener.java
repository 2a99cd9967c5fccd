/*
 * Handles a tap on a thumbnail whose getIsads flag is not 1. The restore-original entry puts the
 * unfiltered photo back in the preview; any other entry with a url is passed to
 * FilterFragment.selectFilter with selection index 0.
 */
package filter;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.christmasphotoframes.R;

public final class ItemClickListener implements View.OnClickListener {
    public final OverlayFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    public ItemClickListener(OverlayFragment.OverlayAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        OverlayFragment.OverlayAdapter receiver = this.adapter;
        RecyclerView.ViewHolder holder = this.viewHolder;

        // The position is read at tap time, so it matches the current list; -1 means the holder is
        // no longer in the adapter.
        int rvPosition = holder.getAdapterPosition();
        if (rvPosition != -1 && receiver.models.size() > 0) {
            if (rvPosition == 0 && receiver.models.get(rvPosition).getUrl().equals("original")) {
                FilterFragment parent = (FilterFragment) receiver.fragment.callback;
                parent.previewImage.setImageBitmap(parent.originalBitmap);
            } else if (!receiver.models.get(rvPosition).getUrl().equals("")) {
                FilterCallback parent = receiver.fragment.callback;
                ((FilterFragment) parent).selectFilter(receiver.models.get(rvPosition), 0, receiver.fragment.filterKey);
            }
        } else
            Toast.makeText(receiver.fragment.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
    }
}
