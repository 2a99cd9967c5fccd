package app.fragments;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.solrevel.christmasphotogajrup.photoeditor.model.BackgroundModel;

import java.util.ArrayList;

/**
 * Fills the font list from the database result. An adapter is built only when at least one font
 * arrives.
 */
public final class FontLoadCallback implements ValueEventListener {
    public final FontListFragment fontFragment;

    public FontLoadCallback(FontListFragment fragment) {
        this.fontFragment = fragment;
    }

    /**
     * Errors are ignored, so the progress bar stays visible after a failed load.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        this.fontFragment.fonts = new ArrayList<>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            BackgroundModel fontModel = child.getValue(BackgroundModel.class);
            this.fontFragment.fonts.add(fontModel);
        }
        // An empty result leaves the progress bar visible and fontAdapter unset.
        if (this.fontFragment.fonts != null && this.fontFragment.fonts.size() > 0) {
            this.fontFragment.progressBar.setVisibility(View.INVISIBLE);
            this.fontFragment.fontAdapter = this.fontFragment.new FontAdapter(this.fontFragment.fonts);
            this.fontFragment.fontRecycler.setAdapter(this.fontFragment.fontAdapter);
        }
    }
}
