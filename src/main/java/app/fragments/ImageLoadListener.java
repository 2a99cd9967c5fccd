package app.fragments;

import android.graphics.drawable.Drawable;

/**
 * Both callbacks are empty, so font thumbnail loads neither react to success nor report failure.
 */
public final class ImageLoadListener implements r3.h_2<Drawable> {

    @Override
    public void a(Object resource) {
    }

    @Override
    public void k(c3.r_2 exception) {
    }
}
