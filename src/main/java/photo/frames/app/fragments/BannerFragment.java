/*
 * Inflates one banner page and chooses its image and text pair from the "banner2" argument. Only
 * the exact string "2" selects the second pair. A missing bundle, a missing key, or any other
 * value gives the first pair.
 */
package photo.frames.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syneno.christmasphotoframes.R;

/**
 * One page of the home screen's banner pager: argument "banner2" "2" shows the second banner,
 * anything else the first.
 */
public class BannerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.banner_fragment, container, false);
        // Testing getArguments() for null first lets the fragment be shown without arguments, and
        // "2".equals also copes with a missing key.
        boolean second = getArguments() != null && "2".equals(getArguments().getString("banner2"));
        ((ImageView) view.findViewById(R.id.iv_banner)).setImageResource(second ? R.drawable.banner_two : R.drawable.banner_one);
        ((TextView) view.findViewById(R.id.txt_banner)).setText(second ? R.string.banner_two : R.string.banner_one);
        return view;
    }
}
