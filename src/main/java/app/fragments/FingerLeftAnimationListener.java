/*
 * Animation listener that, when its animation ends, hands the stored view to the help fragment's
 * endless leftward finger loop; the start and repeat callbacks do nothing.
 */
package app.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class FingerLeftAnimationListener implements Animation.AnimationListener {
    public final HelpViewFragment helpFragment;
    public final View fingerView;

    public FingerLeftAnimationListener(HelpViewFragment helpFragment, View fingerView) {
        this.helpFragment = helpFragment;
        this.fingerView = fingerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.helpFragment.animateFingerLeft(this.fingerView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
