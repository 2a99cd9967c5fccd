/*
 * Takes the one-shot Firebase read of the font list and turns each child into a BackgroundModel
 * for FontListFragment. Only a non-empty reply installs a new adapter and hides the progress bar;
 * an empty one leaves the bar showing and the rows as they were.
 */
package app.fragments;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;
import com.syneno.christmasphotoframes.R;

import java.util.ArrayList;

public final class FontLoadCallback implements ValueEventListener {
    public final FontListFragment fontFragment;

    public FontLoadCallback(FontListFragment fragment) {
        this.fontFragment = fragment;
    }

    /**
     * An error hides the progress bar and says that the data could not be loaded.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        // The bar is hidden even when the fragment is detached; only the toast needs an attached
        // activity.
        this.fontFragment.progressBar.setVisibility(View.INVISIBLE);
        if (this.fontFragment.isAdded()) {
            Toast.makeText(this.fontFragment.requireActivity(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // Starts a fresh list on each reply, so the adapter built below sees only this reply's
        // items.
        this.fontFragment.fonts = new ArrayList<>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            BackgroundModel fontModel = child.getValue(BackgroundModel.class);
            this.fontFragment.fonts.add(fontModel);
        }
        if (this.fontFragment.fonts != null && this.fontFragment.fonts.size() > 0) {
            this.fontFragment.progressBar.setVisibility(View.INVISIBLE);
            // The qualified new makes this fragment the adapter's owner, which row listeners use
            // for downloads.
            this.fontFragment.fontAdapter = this.fontFragment.new FontAdapter(this.fontFragment.fonts);
            this.fontFragment.fontRecycler.setAdapter(this.fontFragment.fontAdapter);
        }
    }
}
