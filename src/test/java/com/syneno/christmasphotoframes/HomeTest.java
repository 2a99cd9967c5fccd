/*
 * Exercises the launcher home, SelectImageActivity, under Robolectric and, at the end, the
 * com.solrevel.christmasphotogajrup home. The helpers click and checkHome serve both homes. click
 * clears earlier recorded starts, taps a view and returns what it started, treating a permission
 * request as nothing. checkHome checks the banners, the ad container and the taps that need no
 * permission. It then turns on activity checking so the same rate and share taps fail and show
 * toasts. Robolectric only records permission requests, so tests deliver the answers by calling
 * onRequestPermissionsResult by hand.
 */
package com.syneno.christmasphotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's home (the launcher) and, at the end, the other version's home started directly. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The rate tap opens this address and the share text ends with it, so the share text is
     * expected to be the message directly followed by it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.syneno.christmasphotoframes";

    /** The screen or intent a tap opens; a permission request is no screen. */
    static Intent click(Activity activity, int id) {
        // Clears earlier recorded starts so the intent read afterwards can only come from this
        // tap.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A permission request is recorded as a started intent with this action; it is mapped to
        // null so the caller sees the same result as no start at all.
        return next == null || "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) ? null : next;
    }

    static void checkActivities() {
        // From here on, startActivity throws when no activity resolves the intent, which is how
        // the failure toasts below are brought about.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Banners, ad container and the taps that need no permission, on either home. */
    static void checkHome(Activity home, ViewPager pager) {
        // Lets pending main-thread work finish so the pager adapter and the ad view are in place.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        String[] texts = {home.getString(R.string.banner_one), home.getString(R.string.banner_two)};
        for (int i = 0; i < 2; i++) {
            // instantiateItem returns the page fragment for position i; requireView throws if that
            // page has not created its view yet.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(texts[i], ((TextView) page.requireView().findViewById(R.id.txt_banner)).getText().toString());
        }
        // The banner AdView is expected as the first child of ll_adview.
        assertTrue(((android.view.ViewGroup) home.findViewById(R.id.ll_adview)).getChildAt(0) instanceof AdView);
        assertEquals(AdsListActivity.class.getName(), click(home, R.id.iv_moreapps).getComponent().getClassName());
        assertEquals(STORE, click(home, R.id.imgrateus).getDataString());
        Intent chooser = click(home, R.id.ivshareapps);
        // The share tap starts a chooser, and the intent being shared travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_messgae) + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        checkActivities();
        // With activity checking on, the same taps find no handler: rate shows a plain toast,
        // while share shows a custom toast whose text sits in txt_message.
        assertNull(click(home, R.id.imgrateus));
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
        assertNull(click(home, R.id.ivshareapps));
        assertEquals(home.getString(R.string.app_not_found),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message)).getText().toString());
    }

    @Test
    public void homeShowsBannersAdAndItsTapsWork() {
        SelectImageActivity home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        checkHome(home, home.viewPager);
    }

    @Test
    public void myCreationsAsksForMediaThenOpensGalleryAndDenialClosesHome() {
        SelectImageActivity home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        // The first tap on mycreation only asks for permission, so click returns null and the
        // request is read from the shadow instead.
        assertNull(click(home, R.id.mycreation));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // The grant is delivered with request code 1, the code that was recorded, and it leads to
        // GalleryActivity.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The grant path also sets the application's overlayPath to a folder ending in /overlay.
        assertTrue(ChristmasEditorFrameApplication.instance.overlayPath.endsWith("/overlay"));

        click(home, R.id.imgland);
        // A denial delivered under request code 1 finishes the home.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void secondLaunchRequestsReviewThirdDoesNot() throws Exception {
        // AppRate keeps a static singleton across activity instances; clearing it by reflection
        // makes the launch count start from zero for this test.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        int[] requests = new int[3];
        for (int launch = 0; launch < 3; launch++) {
            ActivityController<SelectImageActivity> controller = Robolectric.buildActivity(SelectImageActivity.class).setup();
            shadowOf(getMainLooper()).idle();
            // The log is read in full each time, so the counts are cumulative: 0, 1, 1 means one
            // review request on the second launch and none on the third.
            requests[launch] = (int) ShadowLog.getLogsForTag("PlayCore").stream()
                    .filter(log -> log.msg.contains("requestInAppReview (com.syneno.christmasphotoframes)")).count();
            controller.destroy();
        }
        assertEquals(0, requests[0]);
        assertEquals(1, requests[1]);
        assertEquals(1, requests[2]);
    }

    @Test
    public void notificationPermissionThenConsent() {
        SelectImageActivity home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // consentInfo stays null until the notification request is answered; here a denial is
        // enough to create it.
        assertNull(home.consentInfo);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(home.consentInfo);

        // With a rationale due, the sheet comes first: "No" goes on to consent, "Okay" asks again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        // When a rationale is due, launch makes no request and shows a sheet instead.
        assertNull(shadowOf(home).getLastRequestedPermission());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_no).performClick();
        assertFalse(sheet.isShowing());
        assertNotNull(home.consentInfo);
        home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_okay).performClick();
        // On a fresh home, tapping Okay on the sheet makes the notification request again.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backShowsExitSheetWhoseExitClosesTheApp() {
        SelectImageActivity home = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        // Back does not finish the home; it only opens the exit sheet, and finishing waits for
        // tvExit.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tvExit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherVersionsHomeStartedDirectly() {
        com.solrevel.christmasphotogajrup.SelectImageActivity home =
                Robolectric.buildActivity(com.solrevel.christmasphotogajrup.SelectImageActivity.class).setup().get();
        // This home opens GalleryActivity on the first tap with no permission step, unlike
        // SelectImageActivity above.
        assertEquals(GalleryActivity.class.getName(), click(home, R.id.mycreation).getComponent().getClassName());
        checkHome(home, home.viewPager);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Here the recorded request is for WRITE_EXTERNAL_STORAGE, and the answers below are given
        // under code 1.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant sets fontPath to a folder ending in /fonts; the denial that follows finishes the
        // home.
        assertTrue(ChristmasEditorFrameApplication.instance.fontPath.endsWith("/fonts"));
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }
}
