/*
 * Shows one native ad inside a fragment. The view inflates the ad layout and, when the static
 * nativeAd is set, registers each asset view with the NativeAdView, fills those views from the ad
 * and then hands the ad to the view. With no ad, the layout is returned unfilled.
 */
package app.photoframe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syneno.christmasphotoframes.R;

public class NativeAdFragment extends Fragment {

    /**
     * Shared by every instance and read only when a view is created, so it must be assigned before
     * the fragment builds its view for anything to show.
     */
    public static NativeAd nativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater,
                    ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.unifiednativeads, container, false);

        if (nativeAd != null) {
            // Find the native ad view
            NativeAdView adView = (NativeAdView) view.findViewById(R.id.ad_view);

            // Registering each asset view with the NativeAdView lets the SDK tie it to the ad.
            // This must happen before the getters below, which return the views registered here.
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            NativeAd.Image icon = nativeAd.getIcon();

            // A missing icon uses GONE so its space collapses, while a missing rating or
            // advertiser below uses INVISIBLE, which keeps their space in the layout.
            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finalized populating
            // your native ad
            // view with the native ad's assets.
            adView.setNativeAd(nativeAd);


        }
        return  view;
    }
}
