package com.syneno.christmasphotoframes;

import android.graphics.drawable.Drawable;

import c3.r_2;

// Hides the item's progress bar once its image has loaded or failed to load.
public final class ImageLoadListener implements r3.h_2<Drawable> {
    public final SelectFrameActivity.FrameAdapter.FrameViewHolder viewHolder;

    public ImageLoadListener(final SelectFrameActivity.FrameAdapter.FrameViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void a(final Drawable drawable) {
        // 8 is View.GONE. Success and failure both hide the bar, so a failed image does not leave
        // the spinner showing.
        this.viewHolder.progressBar.setVisibility(8);
    }

    @Override
    public final void k(final r_2 exception) {
        this.viewHolder.progressBar.setVisibility(8);
    }
}
