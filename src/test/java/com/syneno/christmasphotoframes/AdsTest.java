/*
 * Drives two ad screens under Robolectric. The first test is AdsListActivity, which lists the
 * MoreApps entries from a JSON data file. The second is NativeAdFragment, which renders whatever
 * NativeAd sits in its static field. The first test writes the file and points the activity at it
 * through a system property before building it, so those steps must come first. The second test
 * sets the static ad before the fragment is added and clears it afterwards, because the field
 * outlives the test.
 */
package com.syneno.christmasphotoframes;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.photoframe.NativeAdFragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** More apps from the database file, and the native ad fragment. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Gives each test a fresh directory that JUnit deletes afterwards, so db.json never carries
     * over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void moreAppsListsTheDataFileEntries() throws Exception {
        File data = folder.newFile("db.json");
        Files.write(data.toPath(), ("{\"ChristmasPhotoEditor\": {\"MoreApps\": {"
                + "\"a1\": {\"name\": \"Snow Cards\", \"turl\": \"file:///none.png\", \"url\": \"https://apps.example/snow\"},"
                + "\"a2\": {\"name\": \"Gift Tags\", \"turl\": \"file:///none.png\", \"url\": \"https://apps.example/gift\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        // Set before the activity is built so its setup can see the path; as a JVM system property
        // it stays set for any later test in the same process.
        System.setProperty("firebase.database.file", data.getPath());
        AdsListActivity list = Robolectric.buildActivity(AdsListActivity.class).setup().get();
        // Runs queued main-thread work so the list adapter is filled and its rows are laid out
        // before they are counted.
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rv_apps);
        // Two rows, one per child of MoreApps, with row 1 being a2, so the test expects the file's
        // key order to be kept.
        assertEquals(2, rows.getChildCount());
        assertEquals("Gift Tags", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        rows.getChildAt(1).performClick();
        // A row tap is expected to start an ACTION_VIEW intent carrying that row's url, not its
        // turl.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/gift", open.getDataString());
    }

    @Test
    public void nativeAdFragmentShowsTheAdThatIsSet() {
        // Only the getters the fragment reads are overridden; the null icon and null advertiser
        // drive the GONE and INVISIBLE checks below.
        NativeAdFragment.nativeAd = new NativeAd() {
            public String getHeadline() { return "Snow Cards"; }
            public String getCallToAction() { return "Install"; }
            public Image getIcon() { return null; }
            public Double getStarRating() { return 4.0; }
            public String getAdvertiser() { return null; }
        };
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view, and ad_view in it, exist
        // by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NativeAdFragment()).commitNow();
        NativeAdView ad = host.findViewById(R.id.ad_view);
        assertEquals("Snow Cards", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("Install", ((TextView) ad.getCallToActionView()).getText().toString());
        assertEquals(View.GONE, ad.getIconView().getVisibility());
        // The star rating of 4.0 must arrive as exactly 4 on the RatingBar, compared with zero
        // tolerance.
        assertEquals(4f, ((RatingBar) ad.getStarRatingView()).getRating(), 0f);
        assertEquals(View.INVISIBLE, ad.getAdvertiserView().getVisibility());
        // Resets the shared static so later tests start without an ad; this line is skipped if an
        // assertion above fails.
        NativeAdFragment.nativeAd = null;
    }
}
