/*
 * Sends a retry tap to the OverlayFragment it was built with; nothing else is read or changed
 * here.
 */
package app.listeners;

import android.view.View;

import app.fragments.OverlayFragment;

/**
 * The retry tap on an effect page's no-internet view: loads the page's items again.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final OverlayFragment fragment;

    public ActionClickListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadFromNetwork();
    }
}
