/*
 * Handles taps on thumbnails whose getIsads flag is 1, which OverlayAdapter shows with a lock
 * icon. It passes the item to FilterFragment.selectFilter with selection index 1, so saving marks
 * the photo as having an online filter.
 */
package filter;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.christmasphotoframes.R;

public final class OfflineItemClickListener implements View.OnClickListener {
    public final OverlayFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;

    public OfflineItemClickListener(OverlayFragment.OverlayAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        OverlayFragment.OverlayAdapter receiver = this.adapter;
        RecyclerView.ViewHolder holder = this.viewHolder;

        int rvPosition = holder.getAdapterPosition();
        // Unlike ItemClickListener, this does not check for an empty url, an empty list or the
        // restore-original entry.
        if (rvPosition != -1) {
            FilterCallback parent = receiver.fragment.callback;
            ((FilterFragment) parent).selectFilter(receiver.models.get(rvPosition), 1, receiver.fragment.filterKey);
        } else {
            Toast.makeText(receiver.fragment.getActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }
}
