/*
 * Click handler for locked online effect rows. It reads the row's position at click time and
 * passes that item, flagged premium, to the owning page's select for whichever editor hosts it.
 */
package app.fragments;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syneno.christmasphotoframes.R;
import com.solrevel.christmasphotogajrup.photoeditor.MainActivity;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

public final class OverlayItemClickListener implements View.OnClickListener {
    public final OverlayFragment.OverlayAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public OverlayItemClickListener(OverlayFragment.OverlayAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View item) {
        // Reading the position here rather than at bind time follows the holder after recycling or
        // moves.
        int currentPosition = holder.getAdapterPosition();
        // The solrevel editor takes the item through the page; any other host must be a
        // ChristmasEditorActivity or the cast throws. NO_POSITION shows the load-failed toast instead.
        if (currentPosition != RecyclerView.NO_POSITION) {
            if (adapter.owner.requireActivity() instanceof MainActivity) {
                // premium is always true here, since only online rows get this listener.
                adapter.owner.select((MainActivity) adapter.owner.requireActivity(), adapter.items.get(currentPosition), true);
                return;
            }
            adapter.owner.select((ChristmasEditorActivity) adapter.owner.requireActivity(), adapter.items.get(currentPosition), true);
        } else {
            Toast.makeText(adapter.owner.getContext(), R.string.dataloadfailed,
                    Toast.LENGTH_LONG).show();
        }
    }

}
