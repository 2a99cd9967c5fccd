/*
 * Finds the nearest ViewPager2 above a NestedScrollableHost once the host is in a laid-out
 * hierarchy. On the first pre-draw it walks up the parents, stores the match or null in
 * host.viewPager, and unregisters itself.
 */
package app.photoframe;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.viewpager2.widget.ViewPager2;

import com.syneno.christmasphotoframes.utils.NestedScrollableHost;

public final class ViewPagerLocator implements ViewTreeObserver.OnPreDrawListener {
    public final  NestedScrollableHost host;

    @Override
    public boolean onPreDraw() {
        View parent = (View)host.getParent();


        // Climbing stops at the first ViewPager2, or leaves null when a parent is not a View, such
        // as the view root above the top view.
        while (parent != null && !(parent instanceof ViewPager2)) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        host.viewPager = (ViewPager2)parent;
        host.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels only this drawing pass; the listener is already removed, so
        // later passes proceed normally.
        return false;
    }

    public ViewPagerLocator(NestedScrollableHost host) { this.host = host; }
}
