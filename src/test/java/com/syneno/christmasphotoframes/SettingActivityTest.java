/*
 * Runs the same settings checks on both SettingActivity classes. Each test acts through click,
 * which builds the screen on first use and returns the intent a tap started, or null when none was
 * started. The tests cover the title and app version text, mail intents for contact and feedback,
 * the toast when no mail app handles them, the store page for rate and version, the share chooser
 * text, and the offline warning for version.
 */
package com.syneno.christmasphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Both settings screens, the program's and the other version's, run the same jobs. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Store page every test expects; the shared text is share_messgae followed directly by this
     * address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.syneno.christmasphotoframes";
    private final Class<? extends Activity> screen;
    private Activity activity;

    public SettingActivityTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[]{SettingActivity.class}, new Object[]{com.solrevel.christmasphotogajrup.SettingActivity.class});
    }

    /**
     * Building the screen lazily lets a test set shadows, such as activity checking, before the
     * first tap. Later taps reuse the same screen.
     */
    private Intent click(int id) {
        if (activity == null) {
            activity = Robolectric.buildActivity(screen).setup().get();
        }
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads either kind of toast: a custom one whose view holds txt_message, or a plain one whose
     * view is null, read through ShadowToast's text.
     */
    private String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void showsTitleAndVersion() {
        activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txt_appversion)).getText().toString());
    }

    @Test
    public void contactAndFeedbackMailGmail() {
        for (int id : new int[]{R.id.ll_contactus, R.id.ll_feedback}) {
            Intent mail = click(id);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("com.google.android.gm", mail.getPackage());
            assertEquals("message/rfc822", mail.getType());
        }
    }

    @Test
    public void mailWithoutGmailShowsNoEmailApp() {
        // With activity checking on, the send to the mail package has no installed handler, so
        // nothing starts and click returns null.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.ll_contactus));
        assertEquals(activity.getString(R.string.no_email_app), toastText());
    }

    @Test
    public void rateOpensStorePage() {
        Intent rate = click(R.id.ll_rateapp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void shareOpensChooser() {
        Intent chooser = click(R.id.ll_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_messgae) + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionOpensStoreOnlineAndWarnsOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network lets the version row open the store page. With the network
        // info set to null, the same row starts nothing and toasts no_connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(STORE, click(R.id.ll_version).getDataString());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(R.id.ll_version));
        assertEquals(activity.getString(R.string.no_connection), toastText());
    }
}
