package com.syneno.christmasphotoframes;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// Hides the item's progress bar once its image has loaded or failed to load.
public final class ImageLoadListener implements RequestListener<Drawable> {
    public final SelectFrameActivity.FrameAdapter.FrameViewHolder viewHolder;

    public ImageLoadListener(final SelectFrameActivity.FrameAdapter.FrameViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onResourceReady(final Drawable drawable, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
        // 8 is View.GONE. Success and failure both hide the bar, so a failed image does not leave
        // the spinner showing. false lets Glide set the image.
        this.viewHolder.progressBar.setVisibility(8);
        return false;
    }

    @Override
    public final boolean onLoadFailed(@Nullable final GlideException exception, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
        this.viewHolder.progressBar.setVisibility(8);
        return false;
    }
}
