/*
 * Shows a help overlay with two finger images that slide sideways forever, and a tap on the
 * overlay closes it through ChristmasEditorActivity's back handling. In left-to-right locales both
 * loops start at once: animateFingerRight moves a view 150 px right and animateFingerLeft moves
 * one 150 px left, each over 1500 ms, and each restarts itself when it ends. In right-to-left
 * locales each finger first slides in vertically. The listener classes then start the opposite
 * loop on it, so the left image moves right and the right image moves left.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.syneno.christmasphotoframes.R;
import com.syneno.christmasphotoframes.photoeditor.ChristmasEditorActivity;

import java.util.Locale;

public class HelpViewFragment extends Fragment {

    public static final int INITIAL_OFFSET = 0;
    public ImageView fingerRightView;
    public ImageView fingerLeftView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.help_view_hand, container, false);
        LinearLayout remove = layout.findViewById(R.id.rl_helpview);
        fingerRightView = layout.findViewById(R.id.img_finger_right);
        fingerLeftView = layout.findViewById(R.id.img_finger_left);

        boolean isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        if (isRTL) {
            ImageView fingerView = fingerLeftView;
            // Starts 150 px below and rises into place; when it ends, FingerRightAnimationListener
            // starts the rightward loop on this left finger.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
            translateAnimation.setDuration(1500);
            translateAnimation.setAnimationListener(new FingerRightAnimationListener(this, fingerView));
            fingerView.startAnimation(translateAnimation);
            ImageView fingerView2 = fingerRightView;
            // Starts 150 px above and drops into place, then FingerLeftAnimationListener starts
            // the leftward loop on the right finger.
            TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, -150.0f, 0.0f);
            translateAnimation2.setDuration(1500);
            translateAnimation2.setAnimationListener(new FingerLeftAnimationListener(this, fingerView2));
            fingerView2.startAnimation(translateAnimation2);
        } else {
            animateFingerRight(fingerRightView);
            animateFingerLeft(fingerLeftView);
        }
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hosts other than ChristmasEditorActivity leave the overlay open on a tap.
                if (requireActivity() instanceof ChristmasEditorActivity) {
                    ((ChristmasEditorActivity) requireActivity()).onBackPressed();
                }
            }
        });
        return layout;
    }

    public final void animateFingerLeft(View fingerView) {
        // Float TranslateAnimation deltas are pixels; with fillAfter unset the view snaps back to
        // its rest spot at the end, so each pass starts from there.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -150.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(1500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting from the end callback keeps the loop going with no repeat count set,
                // using a fresh animation and listener each pass.
                animateFingerLeft(fingerView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fingerView.startAnimation(translateAnimation);
    }

    public final void animateFingerRight(View fingerView) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 150.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(1500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateFingerRight(fingerView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fingerView.startAnimation(translateAnimation);
    }
}
