/*
 * Click handler for a font row's download label: it looks up the row's font by the holder's
 * position at click time and asks the owning font list to download it.
 */
package app.fragments;

import android.view.View;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;

public final class FontDownloadClickListener implements View.OnClickListener {
    public final FontListFragment.FontAdapter adapter;
    public final FontListFragment.FontAdapter.FontViewHolder holder;

    public FontDownloadClickListener(FontListFragment.FontAdapter adapter, FontListFragment.FontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            // A holder no longer in the list gives position -1, so get throws and the catch turns
            // the tap into a no-op.
            BackgroundModel fontModel = this.adapter.fonts.get(this.holder.getAdapterPosition());
            this.adapter.owner.downloadFont(fontModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
