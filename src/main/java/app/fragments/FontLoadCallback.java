package app.fragments;

import android.view.View;

import com.syneno.christmasphotoframes.photoeditor.model.BackgroundModel;

import java.util.ArrayList;

/**
 * Fills the font list from the database result. An adapter is built only when at least one font
 * arrives.
 */
public final class FontLoadCallback implements f9.m_2 {
    public final FontListFragment fontFragment;

    public FontLoadCallback(FontListFragment fragment) {
        this.fontFragment = fragment;
    }

    /**
     * Errors are ignored, so the progress bar stays visible after a failed load.
     */
    @Override
    public void b(f9.b_2 databaseError) {
    }

    @Override
    public void a(f9.a_2 dataSnapshot) {
        this.fontFragment.fonts = new ArrayList<>();
        for (f9.a_2 child : dataSnapshot.a()) {
            BackgroundModel fontModel = child.d(BackgroundModel.class);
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
