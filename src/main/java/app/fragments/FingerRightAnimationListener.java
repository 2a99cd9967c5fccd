/*
 * Animation listener that, when its animation ends, starts the help fragment's endless rightward
 * finger loop on the stored view; the other callbacks do nothing.
 */
package app.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class FingerRightAnimationListener implements Animation.AnimationListener {
    public final HelpViewFragment helpFragment;
    public final View fingerView;

    public FingerRightAnimationListener(HelpViewFragment fragment, View view) {
        helpFragment = fragment;
        fingerView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.helpFragment.animateFingerRight(this.fingerView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
